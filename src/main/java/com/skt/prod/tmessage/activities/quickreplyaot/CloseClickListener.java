/*
 * Click handler that finishes the given LockViewActivity, so any view it is attached to closes
 * that activity.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
    final LockViewActivity activity;        

	CloseClickListener(LockViewActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
