/*
 * Throttled confirm click of the evaluate-number popup: it reads the checkbox and the selected
 * reason from the fragment's likeListPopup, asks UserReportNumberInfoManager to set the user
 * category for the conversation and folder, and shows progress while MoveResultCallback handles
 * the outcome.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.business.UserReportCategory;
import com.skt.prod.tmessage.business.UserReportNumberInfoManager;
import com.skt.prod.tmessage.activities.widget.EvaluateNumberDialog;
import com.skt.prod.tmessage.model.AddressReport;
import com.skt.prod.tmessage.model.SelectionItem;

final class EvaluateCategoryListener extends ThrottledClickListener {
    final TMessagesFragment fragment;
    final AddressReport conversation;
    /**
     * Fixed at construction, so the category sent is the one chosen when the listener was built.
     */
    final UserReportCategory folder;

    EvaluateCategoryListener(TMessagesFragment fragment, AddressReport conversation, UserReportCategory folder) {
        this.fragment = fragment;
        this.conversation = conversation;
        this.folder = folder;
    }

    @Override
    public final void onThrottledClick(View actionView) {
        // The checkbox state is read at click time and handed to MoveResultCallback, so later
        // popup changes do not affect the result.
        boolean showEvaluationDetail = this.fragment.likeListPopup.isCheckBoxChecked();
        EvaluateNumberDialog popup = this.fragment.likeListPopup;
        SelectionItem reason;
        // An out-of-range selectedIndex, including -1, means no reason, which is sent as id -1.
        if (popup.selectedCategoryIndex >= 0 && popup.selectedCategoryIndex < popup.categories.size()) {
            reason = (SelectionItem) popup.categories.get(popup.selectedCategoryIndex);
        } else {
            reason = null;
        }
        // The request starts before progress is shown; the callback gets the checkbox value
        // captured above.
        UserReportNumberInfoManager.getInstance().setUserCategory(conversation,
                folder, reason != null ? reason.selectedId : -1L,
                new MoveResultCallback(this, showEvaluationDetail));
        this.fragment.showProgress("");
    }
}
