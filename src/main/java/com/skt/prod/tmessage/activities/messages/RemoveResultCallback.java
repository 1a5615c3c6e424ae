package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.business.ReportNumberCallback;
import com.skt.prod.tmessage.model.AddressReport;

/**
 * Ends the progress from ReportConfirmListener. Success also refreshes the evaluation header
 * before the progress is dismissed.
 */
final class RemoveResultCallback implements ReportNumberCallback {
    final ReportConfirmListener owner;

    RemoveResultCallback(ReportConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        this.owner.fragment.dismissProgress();
    }

    @Override
    public final void onSuccess(AddressReport report) {
        this.owner.fragment.showEvaluation(report);
        this.owner.fragment.dismissProgress();
    }
}
