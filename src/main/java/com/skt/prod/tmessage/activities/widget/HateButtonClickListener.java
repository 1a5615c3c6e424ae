/*
 * Sends a tap on the hate button to owner.setEvaluation(HATE). That swaps categories and refreshes
 * OK; a repeat tap while HATE is selected changes nothing.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.tmessage.business.UserReportCategory;

final class HateButtonClickListener implements android.view.View.OnClickListener {
    
    final EvaluatedNumberInfoDialog owner;
    
    HateButtonClickListener(EvaluatedNumberInfoDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.setEvaluation(UserReportCategory.HATE);
    }
}
