package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.tmessage.database.model.SmsPatternDataModel;

/**
 * Holds one pattern model fixed at construction; every click runs that model through the client
 * parser again.
 */
final class PatternRowClickListener implements View.OnClickListener {
    final TDevelopmentSyncPatternInfoActivity activity;
    final SmsPatternDataModel model;

    PatternRowClickListener(TDevelopmentSyncPatternInfoActivity activity, SmsPatternDataModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        TDevelopmentSyncPatternInfoActivity.reclassify(activity, model);
    }
}
