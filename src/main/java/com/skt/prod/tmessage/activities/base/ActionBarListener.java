/*
 * Forwards each action bar item click to the owning BaseActivity's onActionBarItemClick;
 * BaseActivity.setContentView installs one on the action bar it builds.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.ActionBarItemListener;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;

final class ActionBarListener implements ActionBarItemListener {
	final BaseActivity activity;

	ActionBarListener(BaseActivity a) { this.activity = a; }

	@Override
	public final void onActionItemClick(ActionBarItemStyle item) {
		activity.onActionBarItemClick(item);
	}
}
