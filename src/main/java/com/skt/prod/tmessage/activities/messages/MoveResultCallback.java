/*
 * Callback for the report request started by EvaluateCategoryListener; both outcomes dismiss the
 * progress, and success also redraws the evaluation header. When showDetail is set and the
 * fragment's activity and conversation info are still present, success goes on to mark the address
 * as spam if this is the default SMS app, or otherwise requests the default role.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.business.ReportNumberCallback;
import com.skt.prod.tmessage.model.AddressReport;

final class MoveResultCallback implements ReportNumberCallback {
    final EvaluateCategoryListener owner;
    final boolean showDetail;

    MoveResultCallback(EvaluateCategoryListener owner, boolean showDetail) {
        this.owner = owner;
        this.showDetail = showDetail;
    }

    @Override
    public final void onSuccess(AddressReport conversation) {
        this.owner.fragment.dismissProgress();
        this.owner.fragment.showEvaluation(conversation);
        // The alive and null checks guard getActivity() and conversationInfo.address, since the
        // callback can arrive after either is gone.
        if (this.showDetail && this.owner.fragment.isActivityAlive()
                && this.owner.fragment.conversationInfo != null) {
            if (DefaultSmsHelper.isDefaultApp()) {
                MessageActions.markAsSpam(this.owner.fragment.getActivity(),
                        this.owner.fragment.conversationInfo.address);
            } else {
                // Without the default role, no spam marking is attempted here; only the request is
                // made.
                DefaultSmsHelper.requestDefaultApp(this.owner.fragment.getActivity());
            }
        }
    }

    @Override
    public final void onFailure() {
        this.owner.fragment.dismissProgress();
    }
}
