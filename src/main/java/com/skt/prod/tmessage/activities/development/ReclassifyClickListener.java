/*
 * Click listener that passes its stored record to the activity's static checkClassification.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

/**
 * The detail dialog's "재분류" button: classifies the record again.
 */
final class ReclassifyClickListener implements View.OnClickListener {
	final TDevQAPatternTestActivity activity;
	/**
	 * Captured at construction, so a click reclassifies the record the dialog was opened for.
	 */
	final SampleRecord item;

	ReclassifyClickListener(TDevQAPatternTestActivity activity, SampleRecord item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		TDevQAPatternTestActivity.checkClassification(item);
	}
}
