/*
 * Lays out only the adapter views that cover its width, edge to edge from left to right, and
 * scrolls them by a horizontal offset. Every touch first passes through a GestureDetector; onDown
 * and onFling here handle the press state and start flings on a Scroller, and onFling asks for a
 * new layout. onLayout drops children that left the screen into per-view-type recycle queues,
 * fills the gaps from the adapter and places the children. While a fling runs, onLayout also posts
 * another layout request, so the list keeps moving frame by frame until the Scroller finishes.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Horizontally scrolling list of adapter views (the image viewer's thumbnail strip). Children
 * are created only for the visible part and recycled per view type; drag and fling scroll it,
 * a tap selects an item. Scroll state changes go to a PositionChangeListener (VisibilityState),
 * a pull past the first or last item to a VisibilityListener (onHidden at the start, onShown at
 * the end).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Child index for addViewInLayout: -1 appends after the last child, 0 inserts before the
     * first.
     */
    private static final int INSERT_AT_END_OF_LIST = -1;
    private static final int INSERT_AT_START_OF_LIST = 0;

    /**
     * Runs flings; while it is still computing, each layout takes its current x as the scroll
     * offset.
     */
    private final Scroller flingTracker;
    private final GestureDetector gestureDetector;
    /**
     * Registered on each new adapter in setAdapter and removed from the old one there.
     */
    private final DataSetObserver dataObserver = new HorizontalListDataObserver(this);
    /**
     * Posted from onLayout, on the next animation frame where the platform supports it, while the
     * fling is unfinished.
     */
    private final Runnable layoutRequester = new LayoutRequester(this);
    /**
     * One queue per adapter view type, indexed by getItemViewType; rebuilt whenever the adapter
     * changes.
     */
    private final ArrayList<Queue<View>> recycledViews = new ArrayList<Queue<View>>();

    ListAdapter adapter;
    // scroll position laid out last, and the one the next layout moves to
    private int currentX;
    /**
     * May go below 0 or above maxX between layouts; only onLayout clamps it, and that clamp also
     * stops a fling at either end.
     */
    int scrollOffset;
    /**
     * Unknown until the last item has been laid out, so until then scrolling to the right is not
     * clamped.
     */
    private int maxX = Integer.MAX_VALUE;
    // adapter index of the leftmost and rightmost child
    int firstAdapterIndex;
    private int lastAdapterIndex;
    /**
     * Left edge of the first child relative to the left padding, zero or negative. It grows by the
     * width of each child dropped on the left and shrinks by the width of each child added there.
     */
    private int displayOffset;
    /**
     * Scroll target set by setSelection, applied once on the next layout; null when there is none.
     */
    private Integer restoreX = null;
    /**
     * When set, the next layout throws away all children and rebuilds them at the old scroll
     * position.
     */
    private boolean dataChanged = false;
    private int selectedPosition = INVALID_POSITION;
    /**
     * Child shown pressed since onDown; cleared on up, on cancel or at the next down.
     */
    private View pressedChild = null;
    // set while a touch stopped a fling; that touch neither clicks nor presses
    boolean touchBlocked = false;
    View.OnClickListener clickListener;
    /**
     * Last height spec from onMeasure, kept to measure the children that layout adds.
     */
    private int heightMeasureSpec;
    /**
     * VISIBLE or FLINGING; the listener hears only changes between them.
     */
    private int scrollState = VisibilityState.VISIBLE;
    private PositionChangeListener scrollStateListener = null;
    private VisibilityListener overScrollListener = null;
    // -1 while pulled before the first item, 1 past the last, else 0
    private int pullDirection = 0;
    /**
     * Limits checkEdgeReached to a single callback until resetEdgeNotified clears it.
     */
    private boolean edgeNotified = false;
    /**
     * When true, dispatchTouchEvent reports every event as handled even if the detector did not
     * use it.
     */
    private boolean consumeAllTouchEvent = false;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingTracker = new Scroller(context);
        gestureDetector = new GestureDetector(context, new HorizontalListGestureListener(this));
        // A ViewGroup skips drawing itself by default; this turns drawing back on.
        setWillNotDraw(false);
        resetState();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Kept in a field instead of being passed to View, so View's own click handling never
        // calls this listener.
        clickListener = listener;
    }

    public void setConsumeAllTouchEvent(boolean consume) {
        consumeAllTouchEvent = consume;
    }

    public void setOnScrollStateChangedListener(PositionChangeListener listener) {
        scrollStateListener = listener;
    }

    public void setOverScrollListener(VisibilityListener listener) {
        overScrollListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        // Queues from the old adapter are dropped because its view types may differ; one empty
        // queue is made for each type of the new adapter.
        recycledViews.clear();
        if (adapter != null) {
            for (int i = 0; i < adapter.getViewTypeCount(); i++) {
                recycledViews.add(new LinkedList<View>());
            }
        }
        // Removes any children of the old adapter and starts scrolling again from zero.
        resetState();
    }

    @Override
    public View getSelectedView() {
        // Children hold consecutive adapter indexes starting at firstAdapterIndex, so the child
        // index is the difference: selection 7 with first index 5 is child 2.
        final int index = selectedPosition - firstAdapterIndex;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Selects the item, rebinds the visible items and scrolls the item to the middle.
     */
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        if (getChildCount() > 0) {
            final int itemWidth = getChildAt(0).getMeasuredWidth();
            // Assumes every item is as wide as the first child. With item width 100, view width
            // 300 and position 4, restoreX = 400 - 100 = 300; items near the start clamp to 0.
            restoreX = Math.max(0, position * itemWidth - (getWidth() - itemWidth) / 2);
        }
        // The rebuild in the next layout rebinds every visible child, and restoreX is applied
        // after that reset.
        dataChanged = true;
        requestLayout();
    }

    /**
     * Back to the first item, no children.
     */
    final void resetState() {
        firstAdapterIndex = -1;
        lastAdapterIndex = -1;
        displayOffset = 0;
        currentX = 0;
        scrollOffset = 0;
        maxX = Integer.MAX_VALUE;
        setCurrentScrollState(VisibilityState.VISIBLE);
        removeAllViewsInLayout();
        requestLayout();
    }

    final void markDataChanged() {
        dataChanged = true;
    }

    final void resetEdgeNotified() {
        edgeNotified = false;
    }

    final void setCurrentScrollState(int state) {
        // The listener is told before the field changes, and only when the state actually differs.
        if (scrollState != state && scrollStateListener != null) {
            scrollStateListener.onPositionChanged(state);
        }
        scrollState = state;
    }

    final void clearPressedChild() {
        if (pressedChild != null) {
            pressedChild.setPressed(false);
            refreshDrawableState();
            pressedChild = null;
        }
    }

    final boolean onDown(MotionEvent e) {
        // A touch that lands while a fling runs only stops the fling; touchBlocked keeps it from
        // pressing a child.
        touchBlocked = !flingTracker.isFinished();
        flingTracker.forceFinished(true);
        setCurrentScrollState(VisibilityState.VISIBLE);
        clearPressedChild();
        if (!touchBlocked) {
            final int index = getChildIndex((int) e.getX(), (int) e.getY());
            if (index >= 0) {
                pressedChild = getChildAt(index);
                if (pressedChild != null) {
                    pressedChild.setPressed(true);
                    refreshDrawableState();
                }
            }
        }
        return true;
    }

    final boolean onFling(float velocityX) {
        // The velocity is negated because a finger flung left must raise the scroll offset; the
        // Scroller keeps x within 0..maxX.
        flingTracker.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        setCurrentScrollState(VisibilityState.FLINGING);
        requestLayout();
        return true;
    }

    /**
     * Keeps a parent list from taking over the touch while this list scrolls.
     */
    final void requestParentDisallowIntercept(boolean disallow) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Notes whether a drag by delta pulls the list past its first or last item.
     */
    final void notifyOverScroll(int delta) {
        // This test works only because drags leave scrollOffset unclamped until the next layout.
        // The right end is only checked once maxX is known.
        if (delta < 0 && scrollOffset < 0) {
            pullDirection = -1;
        } else if (delta > 0 && maxX != Integer.MAX_VALUE && scrollOffset > maxX) {
            pullDirection = 1;
        } else {
            pullDirection = 0;
        }
    }

    /**
     * Tells the over-scroll listener once about a pull noted by notifyOverScroll, until the data
     * changes.
     */
    final void checkEdgeReached() {
        if (pullDirection != 0 && !edgeNotified && overScrollListener != null) {
            edgeNotified = true;
            if (pullDirection < 0) {
                overScrollListener.onHidden();
            } else {
                overScrollListener.onShown();
            }
        }
    }

    /**
     * Index of the child under the point, or -1.
     */
    final int getChildIndex(int x, int y) {
        // Linear hit test over the visible children in this view's coordinates; the children sit
        // side by side, so at most one contains the point.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event first; up and cancel are handled below whatever it
        // returned.
        final boolean handled = gestureDetector.onTouchEvent(event);
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP) {
            // A lift that started a fling leaves the FLINGING state for onLayout to end when the
            // Scroller finishes.
            if (flingTracker.isFinished()) {
                setCurrentScrollState(VisibilityState.VISIBLE);
            }
            clearPressedChild();
            // Hands touch interception back to the parent once the gesture ends.
            requestParentDisallowIntercept(false);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            clearPressedChild();
            requestParentDisallowIntercept(false);
        }
        return handled || consumeAllTouchEvent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for addAndMeasureChild, which measures children during layout, outside onMeasure.
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without an adapter no children are created or placed.
        if (adapter == null) {
            return;
        }
        invalidate();
        if (dataChanged) {
            // On rebuild, currentX goes to 0 and scrollOffset to the old position. The dx below is
            // then minus the full old offset, and filling starts again at index 0 from that
            // distance. Children left of the screen stay until a later layout drops them.
            final int oldCurrentX = currentX;
            firstAdapterIndex = -1;
            lastAdapterIndex = -1;
            displayOffset = 0;
            currentX = 0;
            maxX = Integer.MAX_VALUE;
            removeAllViewsInLayout();
            scrollOffset = oldCurrentX;
            dataChanged = false;
        }
        if (restoreX != null) {
            // setSelection's target overrides the position kept by the rebuild.
            scrollOffset = restoreX;
            restoreX = null;
        }
        if (flingTracker.computeScrollOffset()) {
            // A running fling decides the offset for this frame.
            scrollOffset = flingTracker.getCurrX();
        }
        // Ends stop flings here; before maxX is known only the left end can clamp.
        if (scrollOffset < 0) {
            scrollOffset = 0;
            flingTracker.forceFinished(true);
            setCurrentScrollState(VisibilityState.VISIBLE);
        } else if (scrollOffset > maxX) {
            scrollOffset = maxX;
            flingTracker.forceFinished(true);
            setCurrentScrollState(VisibilityState.VISIBLE);
        }
        // dx is how far the children move to the right in this layout: currentX 100 and
        // scrollOffset 140 give dx = -40, so the children shift 40 px left.
        final int dx = currentX - scrollOffset;
        // Off-screen children are recycled before filling so their views can be reused by new
        // ones. Positions come last, so they use the displayOffset updated by both steps.
        removeNonVisibleChildren(dx);
        fillList(dx);
        positionChildren(dx);
        currentX = scrollOffset;
        // When this layout first reaches the last item, maxX changes and scrollOffset may now
        // exceed it, so layout runs again to clamp against the new range.
        if (determineMaxX()) {
            onLayout(changed, left, top, right, bottom);
            return;
        }
        if (flingTracker.isFinished()) {
            if (scrollState == VisibilityState.FLINGING) {
                setCurrentScrollState(VisibilityState.VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Queues another layout while the Scroller still runs (a plain post before Jelly
            // Bean), which moves the fling one more step.
            postOnAnimation(layoutRequester);
        } else {
            post(layoutRequester);
        }
    }

    // once the last item is laid out, the scroll range is known
    private boolean determineMaxX() {
        // Example: currentX 500, last child's right edge 1100, left padding 0 and inner width 1000
        // give maxX = 500 + 1100 - 1000 = 600.
        if (lastAdapterIndex == adapter.getCount() - 1 && getChildCount() > 0) {
            final View rightView = getChildAt(getChildCount() - 1);
            final int oldMaxX = maxX;
            maxX = Math.max(0, currentX + (rightView.getRight() - getPaddingLeft())
                    - (getWidth() - getPaddingLeft() - getPaddingRight()));
            return maxX != oldMaxX;
        }
        return false;
    }

    private void removeNonVisibleChildren(int dx) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // A child whose right edge would be at or left of 0 after the shift is recycled. Its width
        // moves into displayOffset so the remaining children keep their place.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycleView(firstAdapterIndex, child);
            removeViewInLayout(child);
            firstAdapterIndex++;
            child = getChildCount() > 0 ? getChildAt(0) : null;
        }
        child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        // The same from the right: children whose left edge would reach the width are recycled and
        // lastAdapterIndex steps back.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycleView(lastAdapterIndex, child);
            removeViewInLayout(child);
            lastAdapterIndex--;
            child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        }
    }

    private void fillList(int dx) {
        // Edges are read before the shift, hence the + dx in each loop test.
        int rightEdge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
        while (rightEdge + dx < getWidth() && lastAdapterIndex + 1 < adapter.getCount()) {
            lastAdapterIndex++;
            // After a reset, the first child added also becomes the leftmost index.
            if (firstAdapterIndex < 0) {
                firstAdapterIndex = lastAdapterIndex;
            }
            final View child = adapter.getView(lastAdapterIndex, getRecycledView(lastAdapterIndex), this);
            addAndMeasureChild(child, INSERT_AT_END_OF_LIST);
            rightEdge += child.getMeasuredWidth();
        }
        int leftEdge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
        // Fills leftward while a gap would remain at the left edge. Each new child pulls
        // displayOffset left by its width, so positionChildren places it before the old first
        // child.
        while (leftEdge + dx > 0 && firstAdapterIndex >= 1) {
            firstAdapterIndex--;
            final View child = adapter.getView(firstAdapterIndex, getRecycledView(firstAdapterIndex), this);
            addAndMeasureChild(child, INSERT_AT_START_OF_LIST);
            leftEdge -= child.getMeasuredWidth();
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void positionChildren(int dx) {
        if (getChildCount() > 0) {
            // dx is applied once, here, to the whole row; the children then sit edge to edge from
            // displayOffset.
            displayOffset += dx;
            int leftOffset = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                final int childLeft = leftOffset + getPaddingLeft();
                final int childTop = getPaddingTop();
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                leftOffset += child.getMeasuredWidth();
            }
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // By default a child is as wide as it wants and fills the height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout skips the layout request that addView would make; this matters because
        // it runs inside onLayout.
        addViewInLayout(child, viewPos, params, true);
        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), params.height);
        // Positive widths are exact. Anything else, MATCH_PARENT included, is measured
        // unconstrained so the child picks its own width.
        final int childWidthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    private View getRecycledView(int adapterIndex) {
        final int type = adapter.getItemViewType(adapterIndex);
        // A type outside the queue range, such as a negative one, gets null as the view to reuse.
        return type >= 0 && type < recycledViews.size() ? recycledViews.get(type).poll() : null;
    }

    private void recycleView(int adapterIndex, View view) {
        final int type = adapter.getItemViewType(adapterIndex);
        // Views of a type outside the queue range are not kept.
        if (type >= 0 && type < recycledViews.size()) {
            recycledViews.get(type).offer(view);
        }
    }
}
