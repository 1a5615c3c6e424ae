/*
 * Drag controller for the category order list: it builds the floating row shown during a drag and
 * decides whether a touch may start one. onDestroyFloatView does nothing, so the float view is
 * simply dropped when the drag ends.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.MotionEvent;
import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.DragSortController;
import com.skt.prod.tmessage.activities.widget.DragSortListView;

final class CategoryDragController extends DragSortController
{	
	private final DragSortListView listView;
	final TCategoryOrderSettingsActivity activity;
	
	@Override
	public final View createFloatView(int position) 
	{
		// Passing a null convertView forces a new row, so the float is never a recycled view that
		// is still shown in the list; it is then marked with the drag background and the selected
		// state.
		View row = this.activity.adapter.getView(position, null, this.listView);
		row.setBackgroundResource(R.drawable.common_gra_list_dragbg);
		row.setSelected(true);
		return row;
	}
	
	@Override
	public final void onDestroyFloatView(View iconView) 
	{
	}
	
	// Dragging starts only from the left third of the row
	@Override
	public final int startDragPosition(MotionEvent event) 
	{
		// The position from the base hit test is returned only for touches in the left third. For
		// example, a list 900 px wide gives a 300 px zone, so x = 299 starts a drag and x = 300
		// returns -1.
		int startDragPosition = super.dragHandleHitPosition(event);
		int dragHandleWidth = this.listView.getWidth();
		float x = event.getX();
		int xInt = (int) x;
		int dividerWidth = dragHandleWidth / 3;
		if (xInt < dividerWidth) 
		{
			return startDragPosition;
		}
		return -1;
	}
	
	public CategoryDragController(TCategoryOrderSettingsActivity activity, DragSortListView listView) 
	{
		super(listView);
		this.activity = activity;
		this.listView = listView;
	}
}
