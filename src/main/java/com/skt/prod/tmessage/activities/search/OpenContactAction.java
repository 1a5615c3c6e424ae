/*
 * A search result action that opens a conversation by address and focuses one message. It passes
 * -1 in the thread id slot; SearchItem.fromYorumPlusMessage builds it with the sender's phone
 * number and the message row id.
 */
package com.skt.prod.tmessage.activities.search;

import android.app.Activity;

import com.skt.prod.tmessage.activities.messages.TMessagesActivity;

final class OpenContactAction implements ResultAction {

    final String address;
    final long messageId;

    OpenContactAction(final String address, final long messageId) {
        this.address = address;
        this.messageId = messageId;
    }

    @Override
    public final void open(final Activity activity) {
        if(activity != null) {
            TMessagesActivity.launchConversationWithFocus(activity, -1L , address, -100, 7, messageId);
        }
    }
}
