/*
 * Forwards a tap on a group title to the view's cell listener with the group index the adapter
 * tagged on it; nothing happens without a listener.
 */
package com.skt.prod.tmessage.activities.imageviewer;

import android.view.View;

import com.skt.prod.tmessage.R;

final class GroupClickListener implements View.OnClickListener {

	final GroupedImageAdapter owner;

	GroupClickListener(GroupedImageAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		if (owner.owner.cellClickListener != null) {
			int groupIndex = ((Integer)v.getTag(R.id.tag_key_group)).intValue();
			owner.owner.cellClickListener.onGroupClick(groupIndex);
		}
	}
	
}
