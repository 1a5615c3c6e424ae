/*
 * Holds a conversation list and target position from ConversationLoadTask. When run, it applies
 * the list to the pager adapter and selects the entry at that position, doing nothing if the
 * activity is finishing.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.messages.ConversationInfo;

import java.util.List;

final class PendingPageUpdate implements Runnable {
    final ConversationLoadTask task;
    final List items;
    final int position;

    PendingPageUpdate(ConversationLoadTask task, List items, int position) {
        this.task = task;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void run() {
        if (!this.task.activity.isFinishing()) {
            this.task.activity.pagerAdapter.setConversations(this.items);
            this.task.activity.selectConversation((ConversationInfo) this.items.get(this.position));
        }
    }
}
