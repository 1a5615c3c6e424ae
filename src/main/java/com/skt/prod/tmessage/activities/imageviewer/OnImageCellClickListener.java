/*
 * Callbacks for taps on a group title or on an image cell.
 */
package com.skt.prod.tmessage.activities.imageviewer;

public interface OnImageCellClickListener {

	void onGroupClick(int groupIndex);
	void onChildClick(int groupIndex, int imageChildIndex);

}
