/*
 * Click handler that copies the details of one sample record to the clipboard through a static
 * helper of the QA pattern test activity.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class ItemDetailClickListener implements View.OnClickListener {
	final TDevQAPatternTestActivity activity;
	/**
	 * The record bound at construction; every click acts on this same record, whichever view was
	 * clicked.
	 */
	final SampleRecord item;
	
	ItemDetailClickListener(TDevQAPatternTestActivity _activity1, SampleRecord item) {
		activity = _activity1;
		this.item = item;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		TDevQAPatternTestActivity.saveDetailToClipboard(item);
	}
}
