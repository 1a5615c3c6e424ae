package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.business.ReportNumberCallback;
import com.skt.prod.tmessage.model.AddressReport;

/**
 * Both outcomes dismiss the progress shown by ConversationDeleteClick; only success refreshes the
 * evaluation header.
 */
final class DeleteResultCallback implements ReportNumberCallback {
    final ConversationDeleteClick owner;

    DeleteResultCallback(ConversationDeleteClick owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(AddressReport conversation) {
        this.owner.fragment.dismissProgress();
        this.owner.fragment.updateEvaluationHeader(conversation);
    }

    @Override
    public final void onFailure() {
        this.owner.fragment.dismissProgress();
    }
}
