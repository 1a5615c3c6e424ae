/*
 * Runs after the selected conversations are marked blocked: it adds each conversation's contact
 * name to the blocked-number store, toasts success or failure, and leaves edit mode. When
 * openDialog is set it goes on to delete the listener's addresses; otherwise it only hides the
 * progress indicator.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.CompletionCallback;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.Iterator;

final class ReportSpamCallback implements CompletionCallback {
    final ReportSpamClickListener clickListener;
    /**
     * The dialog checkbox state, captured by ReportSpamClickListener at the moment of the click.
     */
    final boolean openDialog;

    ReportSpamCallback(final ReportSpamClickListener clickListener, final boolean openDialog) {
        this.clickListener = clickListener;
        this.openDialog = openDialog;
    }

    @Override
    public final void onComplete() {
        // Any failed add switches to the failure toast, but the loop still tries every remaining
        // item.
        boolean addedToSpam = true;
        final Iterator<ConversationItem> iterator = this.clickListener.selected.iterator();
        while (iterator.hasNext()) {
            if (!BlockedNumberStore.addBlockedNumber(iterator.next().getContactName(), 0)) {
                addedToSpam = false;
            }
        }
        if (addedToSpam) {
            AppToast.showToast(R.string.toast_msg_added_to_spam, Toast.LENGTH_SHORT);
        }
        else {
            AppToast.showToast(R.string.toast_msg_fail_to_set_spam, Toast.LENGTH_SHORT);
        }
        this.clickListener.activity.exitEditMode();
        if (this.openDialog) {
            MessageDeleter.deleteAndRun(this.clickListener.activity, this.clickListener.addresses, null);
        }
        else {
            this.clickListener.activity.dismissProgress();
        }
    }
}
