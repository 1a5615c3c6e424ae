/*
 * Continues spam marking after BlockListManager.setSpam completes. When deletion is requested, it
 * collects the cached message by id, or the reserved recipient by address, and deletes them in
 * SpamDeleteTask, which calls showSpamResult afterwards. Otherwise it calls showSpamResult
 * directly. showSpamResult adds the address to the blocked-number store, shows a toast and hides
 * the progress indicator that MarkSpamClickListener showed.
 */
package com.skt.prod.tmessage.activities.actions;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.CompletionCallback;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.model.Recipient;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;

/**
 * 垃圾回调
 */
final class SpamCallback implements CompletionCallback {

    final MarkSpamClickListener parent;
    final boolean withMessages;

    SpamCallback(MarkSpamClickListener parent, boolean withMessages) {
        this.parent = parent;
        this.withMessages = withMessages;
    }

    @Override
    public final void onComplete() {
        if (withMessages) {
            ArrayList<Object> coversations = new ArrayList<Object>();
            // The recipient is looked up even on the id path, because its presence sets the
            // message's mms flag.
            Recipient recipient = MessageDao.getReservationByAddress(parent.address);

            // On the id path, a message missing from MessageCache leaves the list empty. On the
            // address path, only a found recipient is added.
            if (parent.id > 0) {
                ConversationItem message = MessageCache.getInstance().findMessage(parent.id);
                if (message != null) {
                    message.mms = recipient != null;
                    coversations.add(message);
                }
            } else if (recipient != null) {
                coversations.add(recipient);
            }

            // With nothing to delete, the number is blocked straight away on the current thread.
            if (TextValidator.isEmpty(coversations)) {
                showSpamResult();
            } else {
                new SpamDeleteTask(this, coversations).executeSerialOrParallel(false, null);
            }

        } else {
            showSpamResult();
        }
    }

    final void showSpamResult() {
        // The number is blocked only here, which is after deletion when deletion was requested.
        boolean result = BlockedNumberStore.addBlockedNumber(parent.address, 0);

        if (result) {
            AppToast.showToast(R.string.toast_msg_added_to_spam, Toast.LENGTH_SHORT);

            // The success hook runs only when blocking succeeds.
            if (parent.onDone != null) {
                parent.onDone.run();
            }
        } else {
            AppToast.showToast(R.string.toast_msg_fail_to_set_spam, Toast.LENGTH_SHORT);
        }

        // The progress indicator is dismissed after both success and failure.
        if (parent.activity instanceof BaseActivity) {
            ((BaseActivity) parent.activity).dismissProgressDialog();
        } else if (parent.activity instanceof TBaseFragmentActivity) {
            ((TBaseFragmentActivity) parent.activity).dismissProgress();
        }
    }

}
