/*
 * Report-number listener bound directly to the fragment, with the same effect as LoadCallback.
 * Success draws the evaluation header, and failure hides the header and its button container.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.tmessage.business.ReportNumberListener;
import com.skt.prod.tmessage.model.AddressReport;

final class ThreadLoadCallback implements ReportNumberListener {
    final TMessagesFragment fragment;
    final String address;

    ThreadLoadCallback(TMessagesFragment fragment, String address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public final void onSuccess(AddressReport conversation) {
        this.fragment.showEvaluation(conversation);
    }

    @Override
    public final void onFailure() {
        // Both views are hidden together, so the buttons never remain without their header.
        this.fragment.evaluateHeader.setVisibility(View.GONE);
        this.fragment.evaluateButtonContainer.setVisibility(View.GONE);
    }
}
