/*
 * Handles a throttled tap on the new-message option in the fragment's forwardPopup. It closes the
 * popup, opens NewMessageActivity with this message's id, and records a statistics event. Taps
 * after the activity is gone are ignored.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.model.ChatMessage;

final class StartNewMessageClickListener extends ThrottledClickListener {
    StartNewMessageClickListener(final TBaseMessagesFragment fragment, final ChatMessage message) {
        super();
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onThrottledClick(View v) {
        if (!this.fragment.isActivityAlive()) {
            return;
        }

        this.fragment.forwardPopup.dismiss();
        
        NewMessageActivity.startWithMessageId(this.fragment.getActivity(), this.message.id);
        StatReporter.getInstance().addEvent("md.dr.tp", "md.dr");
    }

    final TBaseMessagesFragment fragment;
    final ChatMessage message;
}
