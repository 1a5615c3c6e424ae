/*
 * A search result action that opens the conversation screen by address alone. It passes -1 where
 * the thread-based actions pass a thread id and a message id, and does nothing for a null
 * activity.
 */
package com.skt.prod.tmessage.activities.search;

import android.app.Activity;

import com.skt.prod.tmessage.activities.messages.TMessagesActivity;

final class OpenAddressAction implements ResultAction {

    final String address;

    OpenAddressAction(final String address) {
        this.address = address;
    }

    @Override
    public final void open(final Activity activity) {
        if(activity != null) {
            TMessagesActivity.launchConversationWithFocus(activity, -1L , address, -100, 7, -1L);
        }
    }
}
