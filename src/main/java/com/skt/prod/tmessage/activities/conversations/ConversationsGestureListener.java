/*
 * Turns touches on a conversations fragment's list into gestures. Events with two or more pointers
 * go to the fragment's scale detector, and single-pointer events go to a GestureDetector that
 * calls back onFling here. On each ACTION_DOWN it records whether the list sits fully at the top.
 * From that state, an upward fling of more than 40 dp asks the fragment to scroll and load.
 * Fragment state such as multiSelectMode, categoryId, mainActivity and listView is read at event
 * time.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.skt.prod.tmessage.attachment.AppUtils;

// internal class
final class ConversationsGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	
	/**
	 * Set only on ACTION_DOWN and read in onFling, so it describes the list's position when the
	 * current gesture began.
	 */
	private boolean atTop = false;
	final TBaseConversationsFragment fragment;
	GestureDetector detector;
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		boolean result = false;
		
		// Flings are ignored in multi-select mode and for category 900.
		if (this.fragment.multiSelectMode || this.fragment.categoryId == 900) {
			result = false;
		} else {
			if (this.atTop && Math.abs(e1.getY() - e2.getY()) > AppUtils.dpToPx(40.0f)) {
				// The finger moved up, since y shrinks from e1 to e2.
				if (e1.getY() - e2.getY() > AppUtils.dpToPx(40.0f)) {
					this.fragment.scrollAndLoad(true, false);
					return true;
				}
				// A downward fling from the top returns false and skips the default handling.
				if (e2.getY() - e1.getY() > AppUtils.dpToPx(40.0f)) {
					return false;
				}
			}
			
			result = super.onFling(e1, e2, vX, vY);
		}
		
		return result;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean result = true;
		
		// Touches are handled only with no main activity or when the fragment's category is the
		// one currently shown. Otherwise true is returned without any processing.
		if (this.fragment.mainActivity == null || this.fragment.mainActivity.getCurrentCategoryId() == this.fragment.categoryId) {
			if (event.getPointerCount() >= 2) {
				this.fragment.scaleDetector.onTouchEvent(event);
				result = false;
			} else {
				// Action 0 is ACTION_DOWN, the start of a new gesture, so the top state is
				// measured again here.
				if (event.getAction() == 0) {
					this.atTop = false;
					
					if (this.fragment.listView.getFirstVisiblePosition() == 0) {
						View topChild = this.fragment.listView.getChildAt(0);
						
						// Top means the first item is visible and its view starts exactly at the
						// list's top edge. A partly scrolled first row leaves atTop false.
						if (topChild != null && topChild.getTop() == 0) {
							this.atTop = true;
						}
					}
				}
				
				result = this.detector.onTouchEvent(event);
			}
		}
		
		return result;
	}
	
	public ConversationsGestureListener(TBaseConversationsFragment fragment, Context context) {
		this.fragment = fragment;
		// The detector calls back into this object, so onFling above receives its flings.
		this.detector = new GestureDetector(context, this);
	}

}
