/*
 * Options menu check listener installed by initOptionsMenu; its callback ignores both the id and
 * the checked state.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.OnItemCheckedListener;

final class ToggleListener implements OnItemCheckedListener {
	final BaseActivity activity;

	ToggleListener(BaseActivity a) { activity = a; }

	@Override
	public final void onItemChecked(int id, boolean checked) {}
}
