/*
 * A LinearLayout that clamps its measure specs between optional minimum and maximum width and
 * height, read from XML attributes or set in code. The clamped size keeps the original mode and
 * goes to the normal LinearLayout measure.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.skt.prod.tmessage.StyleableAttrs;

public class MaxSizeLinearLayout extends LinearLayout {
    /**
     * These defaults are replaced only by positive values from the attributes or by the setters.
     */
    private int maxWidth = 107341823;
    private int minWidth = 0;

    private int maxHeight = 107341823;
    private int minHeight = 0;

    public MaxSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public MaxSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxSizeLinearLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * Indexes 0 and 2 hold the maximum and minimum width; 1 and 3 hold the maximum and minimum
     * height.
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

            pixel = a.getDimensionPixelSize(1, -1);
            if (pixel > 0) {
                this.maxHeight = pixel;
            }
            
            pixel = a.getDimensionPixelSize(3, -1);
            if (pixel > 0) {
                this.minHeight = pixel;
            }

            a.recycle();
        }
    }

    /**
     * Takes effect from the next onMeasure on.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width 처리
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The maximum wins when both bounds apply. A width spec of 1200 with a maximum of 800
        // becomes 800 in the same mode, and a spec of 100 with a minimum of 300 becomes 300.
        if (maxWidth > 0 && maxWidth < widthSize) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthSize = maxWidth;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        } else if (minWidth > 0 && minWidth > widthSize) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthSize = minWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        }

        // height 처리
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Height is clamped the same way, independently of width.
        if (maxHeight > 0 && maxHeight < heightSize) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightSize = maxHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        } else if (minHeight > 0 && minHeight > heightSize) {
            int widthMode = MeasureSpec.getMode(heightMeasureSpec);
            heightSize = minHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, widthMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
