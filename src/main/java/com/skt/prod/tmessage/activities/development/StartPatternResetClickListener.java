/*
 * Button handler that builds a new PatternCompareTask for the QA pattern activity on every click
 * and executes it with no arguments.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class StartPatternResetClickListener implements View.OnClickListener {
	/**
	 * Handed to each new task, which is bound to this activity.
	 */
	final TDevQAPatternTestActivity activity;
	
	StartPatternResetClickListener(TDevQAPatternTestActivity _activity1) {
		activity = _activity1;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		(new PatternCompareTask(activity)).execute(new Void[0]);
	}
}
