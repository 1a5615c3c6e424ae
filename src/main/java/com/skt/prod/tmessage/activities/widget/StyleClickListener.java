/*
 * Same forwarding as BackClickListener but through ThrottledClickListener's onThrottledClick: the
 * view tag, which must be an ActionBarItemStyle, goes to the bar's item listener if one is set.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class StyleClickListener extends ThrottledClickListener {
	final ActionBar widget;
	
	StyleClickListener(ActionBar actionBar) {
		widget = actionBar;
	}
	
	@Override
	public final void onThrottledClick(View v) {
		final ActionBarItemStyle style = (ActionBarItemStyle)v.getTag();
		if (widget.itemListener != null) {
			widget.itemListener.onActionItemClick(style);		
		}
	}
}
