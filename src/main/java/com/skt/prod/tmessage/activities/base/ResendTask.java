/*
 * Starts a download for each message in the listener's list in the background, one at a time,
 * waiting for each to finish before the next. Afterwards it toasts the outcome and leaves edit
 * mode.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class ResendTask extends ConfigurableTask<Void, Void, Void> {
    int failedCount = 0;
    final DeleteClickListener listener;
    int sentCount = 0;

    ResendTask(final DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Void doInBackground(final Void[] array) {
        return this.sendAll();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.listener.activity.showProgress("", false);
    }

    @Override
    protected final void onPostExecute(final Void result) {
        super.onPostExecute(result);
        this.listener.activity.dismissProgress();
        // A failure toast takes precedence over success; when neither count is above zero, no
        // toast is shown.
        if (this.failedCount > 0) {
            AppToast.showToast(R.string.reserve_res_sended_fail, Toast.LENGTH_SHORT);
        }
        else if (this.sentCount > 0) {
            AppToast.showToast(R.string.reserve_res_sended_success, Toast.LENGTH_SHORT);
        }
        this.listener.activity.exitEditMode();
    }

    private Void sendAll() {
        for (final ConversationItem item : (ArrayList<ConversationItem>) this.listener.messages) {
            // A fresh latch for each item keeps the loop serial; ResendCallback counts it down.
            final CountDownLatch latch = new CountDownLatch(1);
            MmsPartHelper.startDownload(MessageDao.getMessageByExternalId(item.messageId, item.sourceType == 0,
                    false, true), new ResendCallback(this, latch));
            try {
                // Waits at most 15 seconds per item; on timeout or interrupt the loop moves on
                // without counting that item as sent.
                latch.await(15L, TimeUnit.SECONDS);
            }
            catch (InterruptedException ex) {}
        }
        return null;
    }
}
