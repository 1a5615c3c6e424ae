/*
 * Click listener tied to one ChatMessage: a click starts that message's download through
 * MmsPartHelper, then closes the fragment's popups.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.oma.mms.helper.MmsPartHelper;

final class ResendClickListener implements View.OnClickListener {

    final TBaseMessagesFragment fragment;
    final ChatMessage message;

    ResendClickListener(TBaseMessagesFragment tBaseMessagesFragment, ChatMessage chatMessage) {
        this.fragment = tBaseMessagesFragment;
        this.message = chatMessage;
    }

    @Override
    public final void onClick(View view) {
        // The message is fixed at construction, so each listener instance always acts on the same
        // message.
        MmsPartHelper.startDownload(this.message);
        this.fragment.dismissPopups();
    }
}
