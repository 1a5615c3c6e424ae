/*
 * Receives the report-number result requested by LoadConversationRunnable. Success draws the
 * evaluation header from the report, and failure hides both the header and its button container so
 * no old evaluation stays on screen.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.tmessage.business.ReportNumberListener;
import com.skt.prod.tmessage.model.AddressReport;

final class LoadCallback implements ReportNumberListener {
    final LoadConversationRunnable owner;

    LoadCallback(LoadConversationRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(AddressReport report) {
        this.owner.fragment.showEvaluation(report);
    }

    @Override
    public final void onFailure() {
        this.owner.fragment.evaluateHeader.setVisibility(View.GONE);
        this.owner.fragment.evaluateButtonContainer.setVisibility(View.GONE);
    }
}
