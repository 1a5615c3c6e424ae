/*
 * Click listener that finishes the given TCommonWebviewPopupActivity on any click, whichever view
 * was clicked.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class FinishClickListener implements OnClickListener {

    final TCommonWebviewPopupActivity activity;

	FinishClickListener(TCommonWebviewPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        this.activity.finish();
	}

}
