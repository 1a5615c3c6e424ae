package com.skt.prod.tmessage.activities.widget;

/**
 * Told by DragSortListView where a dragged row was dropped (adapter positions, headers not
 * counted).
 */
public interface DropListener {
	public void onDrop(int from, int to);
}
