/*
 * Click listener bound to one SmsPatternDataModel at creation. Every click shows that same model's
 * detail through the activity's static showPatternDetail.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.tmessage.database.model.SmsPatternDataModel;

final class PatternRowClickListener implements View.OnClickListener {
    final TDevelopmentSyncPatternInfoActivity activity;
    final SmsPatternDataModel model;

    PatternRowClickListener(TDevelopmentSyncPatternInfoActivity activity, SmsPatternDataModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        TDevelopmentSyncPatternInfoActivity.showPatternDetail(activity, model);
    }
}
