package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place. While a row is dragged its slot is left
 * empty and a copy made by the DragSortController (the float view) follows the finger; on release
 * the DropListener gets the old and the new adapter position (headers not counted).
 */
public class DragSortListView extends ListView {

	static final int IDLE = 0;
	static final int REMOVING = 1;
	static final int DRAGGING = 2;
	static final int DROPPING = 4;

	int dragState = IDLE;
	boolean dragEnabled = true;
	private DropListener dropListener;
	private DragSortController floatViewManager;
	private View floatView;
	// top-left of the float view in list coordinates
	final Point floatLoc = new Point();
	int floatBaseY;
	int dragDeltaY;
	int targetDragDeltaY;
	// list position the row was taken from, and the one it would be dropped on
	int firstExpPos = AdapterView.INVALID_POSITION;
	int secondExpPos = AdapterView.INVALID_POSITION;
	boolean flingRemove = false;
	float flingSpeed = 0;
	// finger offset inside the float view
	private int touchOffsetY;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setFloatViewManager(DragSortController manager) {
		floatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public final boolean isDragging() {
		return dragState == DRAGGING;
	}

	/**
	 * Lifts the row at the given list position into a float view under the touch point.
	 */
	public boolean startDrag(int position, int x, int y) {
		if (!dragEnabled || dragState != IDLE || floatViewManager == null) {
			return false;
		}
		final View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		floatView = floatViewManager.createFloatView(position - getHeaderViewsCount());
		if (floatView == null) {
			return false;
		}
		if (floatView.getLayoutParams() == null) {
			floatView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		floatView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
		floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
		firstExpPos = position;
		secondExpPos = position;
		touchOffsetY = y - row.getTop();
		floatLoc.x = getPaddingLeft();
		floatLoc.y = row.getTop();
		floatBaseY = floatLoc.y;
		dragDeltaY = 0;
		row.setVisibility(View.INVISIBLE);
		dragState = DRAGGING;
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}

	/**
	 * Moves the float view with the finger and drops it on release.
	 */
	boolean onDragTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				final int y = (int) event.getY();
				floatLoc.y = Math.max(0, Math.min(y - touchOffsetY, getHeight() - floatView.getHeight()));
				final int hovered = pointToPosition(getWidth() / 2, floatLoc.y + floatView.getHeight() / 2);
				if (hovered != AdapterView.INVALID_POSITION && hovered >= getHeaderViewsCount()
						&& hovered < getCount() - getFooterViewsCount()) {
					secondExpPos = hovered;
				}
				// scrolls while the float view is near the top or bottom edge
				final int edge = getHeight() / 6;
				if (y < edge) {
					smoothScrollBy(-floatView.getHeight() / 2, 50);
				} else if (y > getHeight() - edge) {
					smoothScrollBy(floatView.getHeight() / 2, 50);
				}
				updateFloatView();
				return true;
			case MotionEvent.ACTION_UP:
				drop();
				return true;
			case MotionEvent.ACTION_CANCEL:
				restoreRow();
				removeFloatView();
				dragState = IDLE;
				return true;
			default:
				return true;
		}
	}

	private void drop() {
		final int from = firstExpPos - getHeaderViewsCount();
		final int to = secondExpPos - getHeaderViewsCount();
		restoreRow();
		removeFloatView();
		dragState = IDLE;
		if (dropListener != null && from >= 0 && to >= 0) {
			dropListener.onDrop(from, to);
		}
		requestLayout();
	}

	private void restoreRow() {
		final View row = getChildAt(firstExpPos - getFirstVisiblePosition());
		if (row != null) {
			row.setVisibility(View.VISIBLE);
		}
		// rows recycled while dragging may still be hidden
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

	final void updateFloatView() {
		invalidate();
	}

	final void removeFloatView() {
		if (floatView != null) {
			floatView.setVisibility(View.GONE);
			if (floatViewManager != null) {
				floatViewManager.onDestroyFloatView(floatView);
			}
			floatView = null;
			invalidate();
		}
	}

	/**
	 * Natural height of the row at position (its height before any drag changed it).
	 */
	static int getChildHeight(DragSortListView listView, int position, View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp != null && lp.height > 0) {
			return lp.height;
		}
		child.measure(MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return child.getMeasuredHeight();
	}

	/**
	 * Ends a remove animation: the lifted row is put back and the drag ends.
	 */
	static void completeRemove(DragSortListView listView) {
		listView.restoreRow();
		listView.removeFloatView();
		listView.dragState = IDLE;
		listView.requestLayout();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// scrolling recycles rows without a layout pass, so the empty slot is kept here as well
		if (dragState == DRAGGING) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(getFirstVisiblePosition() + i == firstExpPos ? View.INVISIBLE : View.VISIBLE);
			}
		}
		super.dispatchDraw(canvas);
		if (floatView != null && floatView.getVisibility() == View.VISIBLE) {
			canvas.save();
			canvas.translate(floatLoc.x, floatLoc.y);
			floatView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// keeps the slot of the lifted row empty across layouts and recycling
		if (dragState == DRAGGING) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(getFirstVisiblePosition() + i == firstExpPos ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}
}
