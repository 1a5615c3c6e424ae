/*
 * Deletes the collected messages or recipients in the background with MessageDeleter, in batches
 * of 1000. Afterwards it calls SpamCallback.showSpamResult.
 */
package com.skt.prod.tmessage.activities.actions;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;

import java.util.ArrayList;

/**
 * 垃圾删除任务
 */
final class SpamDeleteTask extends ConfigurableTask {

    final SpamCallback callback;
    final ArrayList<Object> messages;

    SpamDeleteTask(SpamCallback callback, ArrayList<Object> messages) {
        this.callback = callback;
        this.messages = messages;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Raw cast of the mixed list. The deletion result is ignored in onPostExecute.
        return MessageDeleter.deleteMessagesInBatches((ArrayList) messages, 1000, false);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Blocking and the toast follow whether deletion succeeded or not.
        callback.showSpamResult();
    }

}
