/*
 * Lays out a main content child and a bottom panel child, and dims the content while the panel is
 * open. onMeasure gives child 0 the padded height minus panelHeight and gives every other child
 * the full padded width. onLayout puts child 0 at the top and every later child at panelTop for
 * the current panelState. drawChild paints the fade right after child 0. setPanelState changes the
 * panel position and asks for layout and redraw; nothing animates, so the panel jumps straight to
 * its new place.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout of two children: the main content, and a panel at the bottom that is fully shown
 * (EXPANDED/ANCHORED), shows only its top panelHeight pixels (COLLAPSED, the start state) or is
 * pushed below the bottom edge (HIDDEN). While the panel is expanded the main content under it is
 * dimmed with the covered fade color.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Turned into pixels in the constructor; this is the strip of the collapsed panel that stays
     * visible.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private final int panelHeight;
    private int coveredFadeColor = 0x99000000;
    /**
     * Reused for every draw; only its color is set, from coveredFadeColor, just before each use.
     */
    private final Paint coveredFadePaint = new Paint();
    private PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.625, 68 dp is
        // 178.5, plus 0.5 gives 179.
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // Turns off the ViewGroup default that skips this view's own drawing.
        setWillNotDraw(false);
    }

    public void setCoveredFadeColor(int color) {
        coveredFadeColor = color;
        invalidate();
    }

    public void setPanelState(PanelState state) {
        // A null or unchanged state is ignored, so repeated calls cause no extra layout passes.
        if (state != null && state != panelState) {
            panelState = state;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's sizes are used as they are, whatever the spec mode.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        final int contentWidth = width - getPaddingLeft() - getPaddingRight();
        final int contentHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = child.getLayoutParams();
            int childHeight;
            if (i == 0) {
                // the main content leaves room for the collapsed panel
                childHeight = contentHeight - panelHeight;
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                // A WRAP_CONTENT panel measures itself at most as tall as the content area. The
                // continue skips the exact-height measure below.
                childHeight = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
                child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), childHeight);
                continue;
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeight = contentHeight;
            } else {
                childHeight = lp.height;
            }
            // A negative height is clamped to 0; for example, a content area 100 px tall minus a
            // 136 px panel strip would give -36.
            child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Panel positions are measured up from the padded bottom edge, not from the top.
            final int childTop = i == 0 ? top : panelTop(child, bottom);
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    private int panelTop(View panel, int bottom) {
        switch (panelState) {
            case EXPANDED:
            case ANCHORED:
                // The whole measured panel rises above the bottom; for example, bottom 1000 and a
                // 600 px panel give a top of 400.
                return bottom - panel.getMeasuredHeight();
            case HIDDEN:
                // Setting the top at the bottom edge puts the entire panel below the visible area.
                return bottom;
            case COLLAPSED:
            default:
                // For example, bottom 1000 and panelHeight 136 give 864. The 136 px left showing
                // is exactly the strip that child 0 was measured to leave free.
                return bottom - panelHeight;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn first so the dim lies over it. Children after child 0 are drawn
        // later, so the panel itself is not dimmed.
        final boolean result = super.drawChild(canvas, child, drawingTime);
        // dims the main content while the expanded panel covers it
        if (child == getChildAt(0) && getChildCount() > 1 && coveredFadeColor != 0
                && (panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED)) {
            // The fade covers only child 0's own bounds, not the padding.
            coveredFadePaint.setColor(coveredFadeColor);
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), coveredFadePaint);
        }
        return result;
    }
}
