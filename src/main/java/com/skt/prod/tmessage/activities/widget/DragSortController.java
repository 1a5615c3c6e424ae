package com.skt.prod.tmessage.activities.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Touch listener and float-view maker of a DragSortListView: a drag starts on a row's drag
 * handle (dragHandleId, or the whole row when 0), at once (dragInitMode 0) or after the finger
 * moved past the touch slop (any other mode).
 */
public class DragSortController implements View.OnTouchListener {

	public static final int ON_DOWN = 0;

	private final DragSortListView listView;
	private final int touchSlop;
	public int dragHandleId = 0;
	public boolean sortEnabled = true;
	public boolean removeEnabled = false;
	public int dragInitMode = ON_DOWN;
	private int hitPosition = AdapterView.INVALID_POSITION;
	private int downX;
	private int downY;

	public DragSortController(DragSortListView listView) {
		this.listView = listView;
		this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	/**
	 * The row shown under the finger while dragging (position without headers); by default a
	 * fresh row view from the list's adapter.
	 */
	public View createFloatView(int position) {
		return listView.getAdapter().getView(position + listView.getHeaderViewsCount(), null, listView);
	}

	public void onDestroyFloatView(View floatView) {
	}

	/**
	 * Position from which a drag may start for this touch, or -1.
	 */
	public int startDragPosition(MotionEvent event) {
		return dragHandleHitPosition(event);
	}

	/**
	 * Position of the row whose drag handle is under the touch, or -1.
	 */
	public int dragHandleHitPosition(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int position = listView.pointToPosition(x, y);
		final int headers = listView.getHeaderViewsCount();
		final int footers = listView.getFooterViewsCount();
		final int count = listView.getCount();
		if (position == AdapterView.INVALID_POSITION || position < headers || position >= count - footers) {
			return -1;
		}
		final View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (row == null) {
			return -1;
		}
		final View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
		if (handle == null) {
			return -1;
		}
		// the handle's bounds in list coordinates
		int left = row.getLeft();
		int top = row.getTop();
		for (View v = handle; v != row && v != null; v = (View) v.getParent()) {
			left += v.getLeft();
			top += v.getTop();
		}
		if (x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight()) {
			return position;
		}
		return -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!listView.dragEnabled || !sortEnabled) {
			return false;
		}
		if (listView.isDragging()) {
			// the list moves the float view itself while a drag is running
			return listView.onDragTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				hitPosition = startDragPosition(event);
				if (hitPosition != AdapterView.INVALID_POSITION && dragInitMode == ON_DOWN) {
					return listView.startDrag(hitPosition, downX, downY);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (hitPosition != AdapterView.INVALID_POSITION
						&& Math.abs((int) event.getY() - downY) > touchSlop) {
					return listView.startDrag(hitPosition, downX, downY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				hitPosition = AdapterView.INVALID_POSITION;
				break;
			default:
				break;
		}
		return false;
	}
}
