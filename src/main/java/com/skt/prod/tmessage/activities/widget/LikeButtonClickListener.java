/*
 * Sends a tap on the like button to owner.setEvaluation(LIKE). That swaps categories and refreshes
 * OK; a repeat tap while LIKE is selected changes nothing.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.tmessage.business.UserReportCategory;

final class LikeButtonClickListener implements android.view.View.OnClickListener {
    
    final EvaluatedNumberInfoDialog owner;
    
    LikeButtonClickListener(EvaluatedNumberInfoDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.setEvaluation(UserReportCategory.LIKE);
    }
}
