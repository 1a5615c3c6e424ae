/*
 * A search result action that opens a thread and focuses the matched message.
 * SearchItem.fromConversationRow builds it with the thread id (possibly looked up from a
 * reservation address), the resolved address and the message row id; a null activity is ignored.
 */
package com.skt.prod.tmessage.activities.search;

import android.app.Activity;

import com.skt.prod.tmessage.activities.messages.TMessagesActivity;

final class OpenThreadWithIdAction implements ResultAction {

    final long threadId;
    final String address;
    final long messageId;

    OpenThreadWithIdAction(final long threadId, final String address, final long messageId) {
        this.threadId = threadId;
        this.address = address;
        this.messageId = messageId;
    }

    @Override
    public final void open(final Activity activity) {
        if(activity != null) {
            TMessagesActivity.launchConversationWithFocus(activity, threadId, address, 1000, 7, messageId);
        }
    }
}
