/*
 * Finishes unmarking spam after BlockListManager.setSpam(false) completes. It removes every
 * blocked-number entry whose text equals the listener's address and shows a toast. On success it
 * runs the listener's onDone hook. In every case it dismisses the progress indicator shown by
 * UnmarkSpamClickListener.
 */
package com.skt.prod.tmessage.activities.actions;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.CompletionCallback;
import com.skt.prod.tmessage.model.NameEntry;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;

/**
 * 取消标记垃圾回调
 */
final class UnmarkSpamCallback implements CompletionCallback {

    final UnmarkSpamClickListener listener;

    UnmarkSpamCallback(UnmarkSpamClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete() {
        ArrayList<Object> cvs = new ArrayList<Object>();
        ArrayList<NameEntry> blocked = BlockedNumberStore.getBlockedNumbers();
        // A null list counts as a failure. The method shows a toast, hides progress and returns
        // without touching the store.
        if (blocked == null) {
            AppToast.showToast(R.string.toast_msg_fail_to_set_not_spam, Toast.LENGTH_SHORT);
            if (listener.context instanceof BaseActivity) {
                ((BaseActivity) listener.context).dismissProgressDialog();
            } else if (listener.context instanceof TBaseFragmentActivity) {
                ((TBaseFragmentActivity) listener.context).dismissProgress();
            }
            return;
        }

        for (NameEntry entry : blocked) {
            String number = entry.getText();

            // Entries with empty text are skipped before the comparison.
            if (!TextValidator.isNotEmpty(number)) {
                continue;
            }

            // The match is exact, so a differently formatted copy such as "010-1234-5678" against
            // "01012345678" is not removed.
            if (number.equals(listener.address)) {
                cvs.add(entry);
            }
        }

        // If the address is not blocked, the list is empty, and the outcome rests on
        // removeBlockedNumbers with no entries.
        boolean result = BlockedNumberStore.removeBlockedNumbers(cvs);

        if (result) {
            AppToast.showToast(R.string.toast_msg_removed_to_spam, Toast.LENGTH_SHORT);

            if (listener.onDone != null) {
                listener.onDone.run();
            }
        } else {
            AppToast.showToast(R.string.toast_msg_fail_to_set_not_spam, Toast.LENGTH_SHORT);
        }

        // Progress is dismissed after both success and failure.
        if (listener.context instanceof BaseActivity) {
            ((BaseActivity) listener.context).dismissProgressDialog();
        } else if (listener.context instanceof TBaseFragmentActivity) {
            ((TBaseFragmentActivity) listener.context).dismissProgress();
        }
    }

}
