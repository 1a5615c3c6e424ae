/*
 * A ViewPager that measures how far the user drags past the first or last page and reports it to a
 * NavigationEventListener; it can also switch paging off and block forward swipes from a given
 * page. onTouchEvent turns the tracked pointer's movement into overScrollDistance, a fraction of
 * the page width. The inner PageChangeHandler records scroll state, offset and current page, and
 * forwards each callback to the listener given through setOnPageChangeListener. checkOverScroll
 * reads this shared state after each touch event and each scroll-state change, throttled to one
 * report per 500 ms.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomViewPager extends ViewPager {
	private static String EMPTY_STRING = "";
	private NavigationEventListener overScrollListener = null;
	private int rightBlockIndex = 0;

	/**
	 * The only listener registered with the base class; it calls the caller's listener first and
	 * then updates the shared state.
	 */
	private class PageChangeHandler implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null)
				pageChangeListener.onPageScrollStateChanged(state);

			scrollState = state;

			// A scroll-state change, such as a drag settling, can report an over-scroll without a
			// new touch event.
			checkOverScroll();
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null)
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);

			pageOffset = positionOffset;
		}

		public void onPageSelected(int position) {
			if (pageChangeListener != null)
				pageChangeListener.onPageSelected(position);

			currentPage = position;
			// Selecting a page resets the over-scroll measure, so a drag that crossed pages is not
			// counted.
			overScrollDistance = 0;
			scrollState = SCROLL_STATE_IDLE;
		}
	}

	private final int touchSlop;
	private static final int INVALID_POINTER = -1;

	private float lastTouchX;
	private int activePointerId;

	/**
	 * Negative when dragging past the first page, positive past the last page, 0 otherwise.
	 */
	float overScrollDistance;
	int currentPage;
	int scrollState = SCROLL_STATE_IDLE;
	float pageOffset;

	private long lastClickTime = 0;
	private long lastOverScrollTime = 0;

	private boolean pagingEnabled = true;
	OnPageChangeListener pageChangeListener;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Density-scaled paging slop; onTouchEvent offsets the drag by it so a small movement does
		// not count as over-scroll.
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
		super.setOnPageChangeListener(new PageChangeHandler());
	}

	public void setOnOverScrollListener(NavigationEventListener listener) {
		overScrollListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEventCompat.ACTION_MASK;
		// from rightBlockIndex on, swipes towards the next page are swallowed
		if (rightBlockIndex > 0 && currentPage >= rightBlockIndex) {
			// lastTouchX greater than the current x means the finger moved left, towards the next
			// page; returning true swallows that MOVE before the pager sees it.
			if (lastTouchX - event.getX() > 0 && action == MotionEvent.ACTION_MOVE)
				return true;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Any exception from the base class's intercept is swallowed and treated as not
		// intercepting.
		try {
			// With paging disabled nothing is intercepted, so children receive all touches.
			if (pagingEnabled) {
				final int action = event.getAction() & MotionEventCompat.ACTION_MASK;

				switch (action) {
					case MotionEvent.ACTION_DOWN: {
						lastTouchX = event.getX();
						activePointerId = MotionEventCompat.getPointerId(event, 0);
						break;
					}

					case MotionEvent.ACTION_POINTER_DOWN: {
						final int index = MotionEventCompat.getActionIndex(event);
						lastTouchX = MotionEventCompat.getX(event, index);
						activePointerId = MotionEventCompat.getPointerId(event, index);
						break;
					}
				}

				return super.onInterceptTouchEvent(event);
			}
		} catch (Exception err) {}

		return false;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	public void setRightBlockIndex(int blockIndex) {
		rightBlockIndex = blockIndex;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Only stores the listener; the base class keeps PageChangeHandler, which forwards to it.
		pageChangeListener = listener;
	}

	/**
	 * Returns true when the state is an over-scroll at either end: code 1 past the first page,
	 * code 2 past the last. When the adapter has one page, code 2 fires only while dragging;
	 * otherwise the method returns false, though the throttle has already stamped the time.
	 */
	final boolean checkOverScroll() {
		boolean seize = false;

		if (overScrollListener != null) {
			if (currentPage == 0 && overScrollDistance < 0) {
				if (canFireOverScroll())
					overScrollListener.onOverScroll(1);

				seize = true;
			} else if (getAdapter() != null && getAdapter().getCount() - 1 == currentPage && overScrollDistance > 0) {
				if (canFireOverScroll()) {
					if (currentPage != 0 || scrollState == SCROLL_STATE_DRAGGING) {
						overScrollListener.onOverScroll(2);
						// Resetting after a report keeps one drag from reporting again once the
						// throttle window passes.
						overScrollDistance = 0;
					} else {
						return seize;
					}
				}

				seize = true;
			}
		}

		return seize;
	}

	// allows at most one over-scroll notification per 500 ms
	private boolean canFireOverScroll() {
		// Stamps the time on every call, but only a granted call moves lastOverScrollTime; calls
		// at t, t+300 and t+600 ms are granted at t and t+600.
		lastClickTime = System.currentTimeMillis();

		if (lastClickTime - lastOverScrollTime > 500L) {
			lastOverScrollTime = lastClickTime;

			return true;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean seized = false;

		if (pagingEnabled) {
			switch (event.getAction() & MotionEventCompat.ACTION_MASK) {
				case MotionEvent.ACTION_MOVE: {
					if(activePointerId != -1) {
						try {
							final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
							final float x = MotionEventCompat.getX(event, index);
							final float diff = lastTouchX - x;

							final int width = getWidth();
							final int widthWithMargin = width + getPageMargin();
							final int last = getAdapter().getCount() - 1;
							final int current = getCurrentItem();
							// For pages 0 and 1 the left bound is 0; at the last page the right
							// bound equals last * widthWithMargin, which the last-page branch
							// below checks.
							final float leftBound = Math.max(0, (current - 1) * widthWithMargin);
							final float rightBound = Math.min(current + 1, last) * widthWithMargin;

							// pageOffset 0 means the pager rests on a page. While it is between
							// pages, the start x follows the finger, so over-scroll is measured
							// from where the page settled.
							if (pageOffset == 0) {
								if (current == 0) {
									if (leftBound == 0) {
										// A rightward drag on page 0 gives a negative diff, and
										// the slop absorbs the first pixels; width 1000, slop 16
										// and a 216 px drag give (-216 + 16) / 1000 = -0.2. This
										// branch runs first, so a one-page adapter never reaches
										// the last-page case.
										overScrollDistance = (diff + touchSlop) / width;
									}
								} else if (last == current && rightBound == last * widthWithMargin) {
									// A leftward drag on the last page gives a positive diff; diff
									// 116, slop 16 and width 1000 give 0.1.
									overScrollDistance = (diff - touchSlop) / width;
								}
							} else {
								lastTouchX = x;
							}
						} catch(Exception err) {}
					} else {
						overScrollDistance = 0;
					}

					break;
				}

				case MotionEvent.ACTION_DOWN: {
					overScrollDistance = 0;
					lastTouchX = event.getX();
					activePointerId = MotionEventCompat.getPointerId(event, 0);
					break;
				}

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					activePointerId = INVALID_POINTER;
					overScrollDistance = 0;
					break;
				}

				case MotionEvent.ACTION_POINTER_DOWN: {
					final int index = MotionEventCompat.getActionIndex(event);
					lastTouchX = MotionEventCompat.getX(event, index);
					activePointerId = MotionEventCompat.getPointerId(event, index);
					break;
				}

				case MotionEvent.ACTION_POINTER_UP: {
					// Extracts the index of the lifted pointer from the action bits.
					final int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
							>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

					if (MotionEventCompat.getPointerId(event, actionIndex) == activePointerId) {
						// If the tracked pointer lifts, tracking moves to the other of the first
						// two pointers and restarts from its x.
						final int newPointerIndex = actionIndex == 0 ? 1 : 0;
						lastTouchX = event.getX(newPointerIndex);
						activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
					}

					break;
				}
			}

			// Runs after every event while paging is enabled, including DOWN, which has just reset
			// the distance.
			checkOverScroll();

			// On the two caught exceptions, control falls through and the method returns false.
			try {
				return super.onTouchEvent(event);
			} catch (IllegalArgumentException err) {
			} catch (ArrayIndexOutOfBoundsException err) {
			}
		}

		return seized;
	}
}
