/*
 * Forwards each click that the throttled listener passes on to BaseActivity.onPageChanged, using
 * the clicked view's id.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class ClickHandler extends ThrottledClickListener {
	final BaseActivity activity;

	ClickHandler(BaseActivity a) { super(); this.activity = a; }

	@Override
	public final void onThrottledClick(View v) {
		activity.onPageChanged(v.getId());
	}
}
