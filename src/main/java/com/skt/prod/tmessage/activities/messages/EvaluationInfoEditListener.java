package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.model.AddressReport;

/**
 * Closes any open popups first, then shows the evaluation detail for the stored conversation.
 */
final class EvaluationInfoEditListener extends ThrottledClickListener {
    final TMessagesFragment fragment;
    final AddressReport conversation;

    EvaluationInfoEditListener(TMessagesFragment fragment, AddressReport conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public final void onThrottledClick(View actionView) {
        this.fragment.dismissPopups();
        this.fragment.showEvaluationInfoDialog(this.conversation);
    }
}
