/*
 * Callback for the report-number request started by EvaluationInfoConfirmListener; it reaches the
 * fragment through the owner's fragment field.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.business.ReportNumberCallback;
import com.skt.prod.tmessage.model.AddressReport;

/**
 * Both outcomes dismiss the progress shown by EvaluationInfoConfirmListener; only success refreshes the
 * evaluation header.
 */
final class DeleteResultCallback implements ReportNumberCallback {
    final EvaluationInfoConfirmListener owner;

    DeleteResultCallback(EvaluationInfoConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(AddressReport conversation) {
        this.owner.fragment.dismissProgress();
        // The header is redrawn after the progress is dismissed, which is the reverse of the order
        // RemoveResultCallback uses.
        this.owner.fragment.showEvaluation(conversation);
    }

    @Override
    public final void onFailure() {
        this.owner.fragment.dismissProgress();
    }
}
