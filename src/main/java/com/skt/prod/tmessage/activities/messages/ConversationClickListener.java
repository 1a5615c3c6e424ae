package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.model.AddressReport;

/**
 * Throttled click that opens the evaluation popup for the conversation it was built with.
 */
final class ConversationClickListener extends ThrottledClickListener {
    final TMessagesFragment fragment;
    final AddressReport conversation;

    ConversationClickListener(TMessagesFragment fragment, AddressReport conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public final void onThrottledClick(View actionView) {
        this.fragment.openEvaluationPopup(this.conversation);
    }
}
