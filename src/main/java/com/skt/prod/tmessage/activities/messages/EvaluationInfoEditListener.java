package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.model.AddressReport;

/**
 * Closes any open popups first, then asks whether the stored conversation's evaluation is to be
 * removed.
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
        this.fragment.showReportConfirmDialog(this.conversation);
    }
}
