package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.tmessage.database.model.SmsPatternDataModel;

/**
 * The pattern detail dialog's "재분류" button: runs the sample through the client parser again.
 */
final class ReclassifyConfirmListener implements View.OnClickListener {
	final TDevelopmentSyncPatternInfoActivity activity;
	final SmsPatternDataModel model;

	ReclassifyConfirmListener(TDevelopmentSyncPatternInfoActivity activity, SmsPatternDataModel model) {
		this.activity = activity;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		TDevelopmentSyncPatternInfoActivity.reclassify(activity, model);
	}
}
