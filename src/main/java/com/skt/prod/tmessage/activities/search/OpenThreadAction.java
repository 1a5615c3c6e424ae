/*
 * A search result action that opens a known thread by id and address, passing -1 in the message
 * slot, so no message is focused. SearchItem.fromMessage creates it for conversation results, and
 * a null activity is ignored.
 */
package com.skt.prod.tmessage.activities.search;

import android.app.Activity;

import com.skt.prod.tmessage.activities.messages.TMessagesActivity;

final class OpenThreadAction implements ResultAction {

    final long threadId;
    final String address;

    OpenThreadAction(final long threadId, final String address) {
        this.threadId = threadId;
        this.address = address;
    }

    @Override
    public final void open(final Activity activity) {
        if(activity != null) {
            TMessagesActivity.launchConversationWithFocus(activity, threadId, address, 1000, 7, -1L);
        }
    }
}
