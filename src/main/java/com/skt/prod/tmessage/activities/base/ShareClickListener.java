/*
 * Handles a throttled tap on a share option in the fragment's forwardPopup. It closes the popup,
 * has MessageActions prepare the message with ShareLoadCallback handling progress and the chooser,
 * and records a statistics event. Taps after the activity is gone are ignored.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.model.ChatMessage;

final class ShareClickListener extends ThrottledClickListener {
    ShareClickListener(final TBaseMessagesFragment fragment, final ChatMessage message) {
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
        
        MessageActions.processSingleMessage(this.message, new ShareLoadCallback(this.fragment));
        StatReporter.getInstance().addEvent("md.dr.sh", "md.dr");
    }

    final TBaseMessagesFragment fragment;
    final ChatMessage message;
}
