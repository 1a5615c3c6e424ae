/*
 * Loads the conversation list for the message pager in the background and merges the page on
 * screen into it before handing it to the pager. doInBackground returns the activity's
 * getRecipients() result. onPostExecute finds the shown page's conversation in that list and
 * inserts a copy if it is missing. It then applies the list at once, or, while the pager is
 * moving, parks it in a PendingPageUpdate that MessagePageChangeListener runs once scrolling
 * returns to idle. Unless the activity is finishing, onPostExecute ends by calling cancelLoadTask.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.messages.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

final class ConversationLoadTask extends ConfigurableTask {
    final TBaseMessagesActivity activity;

    ConversationLoadTask(TBaseMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // An empty list is returned only when the task is cancelled while the activity is still
        // alive; in every other case the recipients are fetched.
        if (isCancelled() && !this.activity.isFinishing()) {
            return new ArrayList();
        }
        return this.activity.getRecipients();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void onPostExecute(Object result) {
        List<ConversationInfo> dismissedList = (List<ConversationInfo>) result;
        if (this.activity.isFinishing()) {
            return;
        }
        // Skipped when the task was cancelled or before the pager and its adapter exist;
        // cancelLoadTask below still runs.
        if (!isCancelled() && this.activity.pagerAdapter != null && this.activity.messagesPager != null) {
            int current = this.activity.messagesPager.getCurrentItem();
            ConversationInfo pendingInfo = this.activity.pagerAdapter.getConversation(current);
            if (pendingInfo != null) {
                pendingInfo.resolveThreadId();
                int index = ConversationPagerAdapter.indexOfConversation(dismissedList, pendingInfo);
                // A missing conversation is inserted at the current page index when the list is
                // long enough, so the pager stays on the same position. For example, current 3
                // with 5 items inserts at 3 and keeps index 3, while current 5 with 5 items
                // appends and index becomes 5.
                if (index < 0) {
                    if (dismissedList.size() > current) {
                        index = current;
                        dismissedList.add(current, new ConversationInfo(pendingInfo.threadId, pendingInfo.address, pendingInfo.category));
                    } else {
                        dismissedList.add(new ConversationInfo(pendingInfo.threadId, pendingInfo.address, pendingInfo.category));
                        index = dismissedList.size() - 1;
                    }
                }
                // While the pager is scrolling, the update is deferred until it settles
                if (this.activity.busyState == 0) {
                    this.activity.pagerAdapter.setConversations(dismissedList);
                    this.activity.selectConversation(dismissedList.get(index));
                } else {
                    // The list and index are captured now, so the deferred update selects this
                    // same conversation once the pager is idle.
                    this.activity.pendingAction = new PendingPageUpdate(this, dismissedList, index);
                }
            }
        }
        this.activity.cancelLoadTask();
    }
}
