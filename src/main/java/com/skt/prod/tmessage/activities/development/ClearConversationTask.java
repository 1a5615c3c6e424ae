/*
 * Clears every message in one conversation thread and then closes the conversation-list activity.
 * onPreExecute shows a progress dialog with empty text. doInBackground clears the thread's
 * messages and asks the notification manager to clear notifications. onPostExecute dismisses the
 * dialog and finishes the activity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.model.ConversationItem;

final class ClearConversationTask extends ConfigurableTask {
    final TDevelopmentConversationListActivity activity;
    final ConversationItem conversation;

    ClearConversationTask(TDevelopmentConversationListActivity tDevelopmentConversationListActivity, ConversationItem conversationItem) {
        this.activity = tDevelopmentConversationListActivity;
        this.conversation = conversationItem;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        TDevelopmentConversationListActivity.clearMessages(this.conversation.getThreadId());
        // Clears all message notifications, not only those for this thread.
        MessageNotificationManager.getInstance().requestClearAll();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        this.activity.dismissProgressDialog();
        this.activity.finish();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgressDialog("");
    }
}
