package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that forwards touch events to a bridge listener and applies
 * scroll positioning requests during layout.
 */
public class EventBridgeListView extends ListView {

    private View.OnTouchListener touchEventListener;
    private boolean blockChildViewTouch = false;
    // Before layout
    private int targetPosition = ListView.INVALID_POSITION;
    /**
     * Pixels added to the first child's top after the target position is selected.
     */
    private int targetOffset = 0;
    // After layout
    private int pendingPosition = ListView.INVALID_POSITION;
    // Layout mode
    private static final int MODE_RETAIN_POSITION = 0;
    private static final int MODE_SCROLL_TO_BOTTOM = 1;
    private static final int MODE_SCROLL_TO_POSITION = 2;
    private static final int MODE_POST_SCROLL_TO_POSITION = 3;

    /**
     * Holds one of the MODE_* constants; 0 is MODE_RETAIN_POSITION.
     */
    private int layoutMode = 0;

    private ConfirmCallback topOverScrollListener = null;
    private DismissCallback bottomOverScrollListener = null;

    public EventBridgeListView(Context context) {
        super(context);
    }

    public EventBridgeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventBridgeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTopOverScrollListener(ConfirmCallback topOverScrollListener) {
        this.topOverScrollListener = topOverScrollListener;
    }

    public void setBottomOverScrollListener(DismissCallback bottomOverScrollListener) {
        this.bottomOverScrollListener = bottomOverScrollListener;
    }

    /**
     * Scrolls to the position specified on layout with the offset given.
     * For details, see {@link android.widget.AdapterView#setSelection(int) ListView.setSelection(int)}
     *
     * @param position will be scrolled in View
     * @param offset   to be applied after scrolling
     */
    public final void scrollToPositionWithOffset(final int position, final int offset) {
        targetPosition = position;
        targetOffset = offset;
        layoutMode = MODE_SCROLL_TO_POSITION;
        requestLayout();
    }

    /**
     * Scrolls list to the bottom on the next layout.
     */
    public final void scrollToBottom() {
        layoutMode = MODE_SCROLL_TO_BOTTOM;
        requestLayout();
    }

    /**
     * Register an item to be scrolled to its position on completion of the next layout.
     *
     * @param position to be scrolled into view
     */
    public final void scrollToPositionOnLayout(int position) {
        // No requestLayout() here, so the scroll waits for whatever layout happens next.
        pendingPosition = position;
        layoutMode = MODE_POST_SCROLL_TO_POSITION;
    }

    /**
     * Checks whether the current position is at the bottom.
     *
     * @return true if user is looking at the bottom otherwise false
     */
    public final boolean isAtBottom() {
        // Zero height means the view has not been laid out, so nothing can be at the bottom.
        if (getHeight() == 0) {
            return false;
        }
        final int childCount = this.getChildCount();
        if (childCount == 0) {
            // ListView contains no item views.
            return false;
        }

        final ListAdapter adapter = getAdapter();
        if (null == adapter || adapter.getCount() == 0) return false;
        // Check whether the last item is visible
        if (getFirstVisiblePosition() + childCount - 1 != adapter.getCount() - 1) return false;
        final View lastVisibleChild = getChildAt(childCount - 1); // Last Item
        // The bottom is measured against the padded content edge, not the view edge.
        return lastVisibleChild != null &&
                lastVisibleChild.getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final ListAdapter adapter = this.getAdapter();

        // Reset layout mode if adapter is null or empty
        if (adapter == null || adapter.getCount() == 0) {
            // Falling back to MODE_RETAIN_POSITION here also keeps the switch below from calling
            // getCount() on a null adapter.
            layoutMode = 0;
        }

        switch (layoutMode) {
            case MODE_SCROLL_TO_BOTTOM:
                // Holds the last adapter index, not the count; the adapter is non-empty here
                // because of the reset above.
                final int itemCount = adapter.getCount() - 1;
                super.setSelection(itemCount);
                super.onLayout(changed, left, top, right, bottom);
                final int childCount = this.getChildCount();
                if (childCount > 0 &&
                        getFirstVisiblePosition() + childCount - 1 == itemCount) {
                    final View lastChild = this.getChildAt(childCount - 1);
                    // Overhang is how far the last row reaches past the content bottom. Example:
                    // height 1000, bottom padding 20, last child bottom 1050 gives 70, and every
                    // child moves up 70 so that row ends at 980.
                    final int overhang = lastChild == null ? 0 :
                            lastChild.getBottom() - (getHeight() - getPaddingBottom());
                    if (overhang > 0) {
                        for (int i = 0; i < childCount; i++) {
                            getChildAt(i).offsetTopAndBottom(-overhang);
                        }
                    }
                }
                break;
            case MODE_SCROLL_TO_POSITION:
                if (targetPosition >= 0) super.setSelection(targetPosition);
                super.onLayout(changed, left, top, right, bottom);

                boolean didCorrection = false;
                // Is the requested position visible?
                if (getFirstVisiblePosition() != targetPosition) {
                    // It isn't visible. Select it to make it so.
                    super.setSelection(targetPosition);
                    didCorrection = true;
                }
                // Does an extra offset have to be applied?
                if (targetOffset != 0) {
                    final View firstChild = getChildAt(0);
                    if (firstChild != null) {
                        // Only the first child is moved; layoutChildren() below places the rest
                        // relative to it.
                        firstChild.offsetTopAndBottom(targetOffset);
                        didCorrection = true;
                    }
                }
                // Did some correction get applied?
                if (didCorrection) {
                    // A correction was made. Redo the layout.
                    layoutChildren();
                }
                break;
            case MODE_POST_SCROLL_TO_POSITION:
                super.onLayout(changed, left, top, right, bottom);
                if (pendingPosition >= 0) {
                    final int firstVisible = getFirstVisiblePosition();
                    if (firstVisible <= pendingPosition
                            && getChildCount() + firstVisible - 1 >= pendingPosition) {
                        // The child index is the adapter position minus the first visible
                        // position.
                        final View firstChild = getChildAt(pendingPosition - firstVisible);
                        if (firstChild != null) {
                            final int overhang = firstChild.getBottom() -
                                    (getHeight() - getPaddingBottom());
                            if (overhang > 0) {
                                for (int i = 0; i < getChildCount(); i++) {
                                    getChildAt(i).offsetTopAndBottom(-overhang);
                                }
                                // Re-lays out children from their shifted positions.
                                layoutChildren();
                            }
                        }
                    } else {
                        // The row is off screen, so it is selected first and the children laid out
                        // again around it.
                        setSelection(pendingPosition);
                        layoutChildren();
                    }
                }
                break;
            default:
                super.onLayout(changed, left, top, right, bottom);
        }

        // Reset control fields
        targetPosition = ListView.INVALID_POSITION;
        targetOffset = 0;
        pendingPosition = ListView.INVALID_POSITION;
        layoutMode = MODE_RETAIN_POSITION;
    }

    public void setBlockChildViewTouch(boolean block) {
        blockChildViewTouch = block;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // && binds tighter than ||, so when the bridge listener returns true the event never
        // reaches the list or its children.
        return  null != touchEventListener &&
                touchEventListener.onTouch(this, ev) ||
                super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocking is on, every gesture is intercepted, so children get a cancel and the
        // list handles the touch itself.
        return super.onInterceptTouchEvent(ev) || blockChildViewTouch;
    }

    public void setTouchEventBridge(View.OnTouchListener listener) {
        this.touchEventListener = listener;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // With a top listener set and the list showing position 0, only the top callback runs; the
        // bottom callback needs a first visible position other than 0.
        if (topOverScrollListener != null &&
                getFirstVisiblePosition() == 0 /*ListView可视的内容从position 0开始。*/) {
            topOverScrollListener.onConfirm();
        } else if (bottomOverScrollListener != null &&
                getFirstVisiblePosition() != 0 /*ListView可视的内容没有从position 0开始。*/) {
            bottomOverScrollListener.onDismiss();
        }
    }
}
