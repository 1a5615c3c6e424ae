/*
 * Forwards a click to the bar's item listener, passing the clicked view's tag as the style; the
 * tag must hold an ActionBarItemStyle, and nothing happens when no listener is set.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final ActionBar widget;
	
	BackClickListener(ActionBar actionBar) {
		widget = actionBar;
	}
	
	@Override
	public final void onClick(View v) {
		final ActionBarItemStyle style = (ActionBarItemStyle)(v.getTag());
		if (widget.itemListener != null) {
			widget.itemListener.onActionItemClick(style);			
		}
	}
}
