/*
 * Sends the evaluation picked in the fragment's evaluation dialog for the conversation to
 * UserReportNumberInfoManager, then shows progress while DeleteResultCallback waits for the
 * outcome.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.business.UserReportNumberInfoManager;
import com.skt.prod.tmessage.model.AddressReport;
import com.skt.prod.tmessage.model.SelectionItem;

final class EvaluationInfoConfirmListener extends ThrottledClickListener {
    final TMessagesFragment fragment;
    final AddressReport conversation;


    EvaluationInfoConfirmListener(TMessagesFragment fragment, AddressReport conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public final void onThrottledClick(View view) {
        // With no category chosen, -1 is sent as the category id.
        SelectionItem reason = this.fragment.evaluationDialog.selectedCategory;
        UserReportNumberInfoManager.getInstance().setUserCategory(conversation,
                this.fragment.evaluationDialog.selectedEvaluation, reason == null ? -1L : reason.selectedId,
                new DeleteResultCallback(this));
        this.fragment.showProgress("");
    }
}
