/*
 * Forwards a tap on an image cell to the view's cell listener, using the group and child indexes
 * the adapter stored in the cell's tags; without a listener the tap is ignored.
 */
package com.skt.prod.tmessage.activities.imageviewer;

import android.view.View;

import com.skt.prod.tmessage.R;

final class ChildClickListener implements View.OnClickListener {

	final GroupedImageAdapter owner;

	ChildClickListener(GroupedImageAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		if (owner.owner.cellClickListener != null) {
			int groupIndex = ((Integer)v.getTag(R.id.tag_key_group)).intValue();
			int index = ((Integer)v.getTag(R.id.tag_key_child)).intValue();
			owner.owner.cellClickListener.onChildClick(groupIndex, index);
		}

	}
	
}
