/*
 * Relays options menu item clicks to BaseActivity.onItemSelected; initOptionsMenu installs it on
 * the QuickMenu before showing it.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.OnItemClickListener;

final class ItemSelectListener implements OnItemClickListener {
	final BaseActivity activity;

	ItemSelectListener(BaseActivity a) { activity = a; }

	@Override
	public final void onItemClick(int position) {
		activity.onItemSelected(position);
	}
}
