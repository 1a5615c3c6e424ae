/*
 * Extends ScrollView with an optional maximum height, applied during measuring. The value comes
 * from the layout attribute or from setMaxHeight, and a value of 0 or less means no cap.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.skt.prod.tmessage.StyleableAttrs;

public class TCustomScrollView extends ScrollView {

    private int maxHeight = 0;

    public TCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readStyleAttributes(context, attrs);
    }

    public TCustomScrollView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        this.readStyleAttributes(context, attrs);
    }

    public TCustomScrollView(Context context) {
        // This constructor reads no attributes, so the view starts without a cap.
        super(context);
    }

    public void setMaxHeight( int maxHeight ) {
        this.maxHeight = maxHeight;
        // requestLayout makes the next measure pass use the new cap; 0 or a negative value turns
        // the cap off.
        this.requestLayout();
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        if ( attrs != null ) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TMaxWidthLayout);
            // Reads index 1 of the TMaxWidthLayout styleable, in pixels, with -1 when it is
            // missing. Only a positive size replaces the default of 0.
            int max = a.getDimensionPixelSize(1, -1);
            if ( max > 0 ) {
                this.maxHeight = max;
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        if ( maxHeight > 0 ) {
            // Caps the height at maxHeight; if the parent offers less, the parent's spec is kept.
            if ( MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getSize(heightMeasureSpec) > maxHeight ) {
                // With maxHeight 300, an UNSPECIFIED spec or EXACTLY 500 becomes AT_MOST 300,
                // which lets the view be shorter than 300. EXACTLY 200 is passed on unchanged.
                newHeightMeasureSpec =  MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

}
