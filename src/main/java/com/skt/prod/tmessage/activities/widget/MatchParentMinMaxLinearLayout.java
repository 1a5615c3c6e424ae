/*
 * A LinearLayout whose measured width is held between optional minimum and maximum widths from
 * XML, and which after measuring stretches to the parent's inner width when that is wider.
 * onMeasure only rewrites the width spec, and onLayout then measures and lays out once more at the
 * parent's width.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.skt.prod.tmessage.StyleableAttrs;
import com.skt.prod.tmessage.attachment.AppUtils;

/**
 * 하위 MinMax를 적용하여 최소값부터 최대값사이의 값으로 측정하고 수행한다.
 * 추가로 실제 Layout적용 후에는 부모와 같은 크기로 만든다.
 *
 */
public class MatchParentMinMaxLinearLayout extends LinearLayout {
    private static String label = "";
    private int maxWidth = 107341823;
    private int minWidth = 0;

    public MatchParentMinMaxLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public MatchParentMinMaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MatchParentMinMaxLinearLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * Index 0 is the maximum width and index 2 the minimum; only positive sizes replace the
     * defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TMaxWidthLayout);

            // styleable attributes
            int pixel = 0;

            pixel = a.getDimensionPixelSize(0, -1);
            if (pixel > 0) {
                this.maxWidth = pixel;
            }

            pixel = a.getDimensionPixelSize(2, -1);
            if (pixel > 0) {
                this.minWidth = pixel;
            }

            a.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // The maximum is checked first, so when both bounds apply only it is used, and the mode is
        // kept. A spec size of 1200 with a maximum of 800 measures at 800.
        if (maxWidth > 0 && maxWidth < widthSize) {
            widthSize = maxWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);

        } else if (minWidth > 0 && minWidth > widthSize) {
            widthSize = minWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View parent = (View)getParent();
        if (parent != null) {
            // Parent's measured width minus its horizontal padding.
            int parentWidth = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // The nested layout below spans exactly parentWidth, so this check fails on that call
            // and the normal layout runs there, which ends the recursion.
            if (parentWidth > r - l) {
                this.setMeasuredDimension(parentWidth, getMeasuredHeight());
                // On Nougat and later the width is also stored in the layout params.
                if (AppUtils.isNougatOrLater()) {
					ViewGroup.LayoutParams params = getLayoutParams();
					if (params != null) {
					    params.width = parentWidth;
						setLayoutParams(params);
					}
				}
                measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                layout(l, t, l + parentWidth, b);
                return;
            }
        }

        super.onLayout(changed, l, t, r, b);
    }
}
