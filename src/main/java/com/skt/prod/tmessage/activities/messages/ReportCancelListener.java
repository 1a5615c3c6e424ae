/*
 * Cancelling the report confirmation reopens the evaluation info dialog for the same conversation,
 * so the user returns to the evaluation they were looking at.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.model.AddressReport;

final class ReportCancelListener extends ThrottledClickListener {
    final TMessagesFragment fragment;
    final AddressReport conversation;

    ReportCancelListener(TMessagesFragment fragment, AddressReport conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public final void onThrottledClick(View actionView) {
        this.fragment.showEvaluationInfoDialog(this.conversation);
    }
}
