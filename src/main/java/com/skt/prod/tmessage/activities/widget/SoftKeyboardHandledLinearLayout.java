/*
 * Detects the soft keyboard from layout measurement. onMeasure keeps the tallest height seen so
 * far and treats a proposed height more than a quarter below it as "keyboard shown", calling the
 * listener once per transition. Any other measure pass posts message 1 to the KeyboardHandler
 * after 100 ms, and every pass cancels a pending one first. The listener must be set before the
 * first shrinking pass, because onMeasure calls it without a null check.
 */
package com.skt.prod.tmessage.activities.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class SoftKeyboardHandledLinearLayout extends LinearLayout {
	private static String emptyText = "";
	
    /**
     * Guards the shown transition, so onKeyboardShown fires only when this flips from false to
     * true.
     */
    public boolean keyboardVisible = false;
    private int maxHeight;
    
    OnSoftKeyboardVisibilityChangeListener listener;

    private KeyboardHandler keyboardHandler = null;

    @SuppressLint("NewApi")
    public SoftKeyboardHandledLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
	    super(context, attrs, defStyle);
	    this.keyboardHandler = new KeyboardHandler(this);
    }

    public SoftKeyboardHandledLinearLayout(final Context context) {
	    this(context, null);
    }

    public SoftKeyboardHandledLinearLayout(final Context context, final AttributeSet attrs) {
	    this(context, attrs, 0);
    }

    @Override
    public boolean dispatchKeyEventPreIme (KeyEvent event) {
		// Back is seen here before the input method consumes it, and it only forces a redraw
		// before normal dispatch.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
	        this.invalidate();
	    }
	    
		return super.dispatchKeyEventPreIme(event);
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
	    final int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
	    // getHeight is the last laid-out height, so the very first pass contributes 0 to
	    // maxHeight.
	    final int actualHeight = getHeight();
	    
	    this.maxHeight = Math.max(maxHeight, actualHeight);
	    
	    // Dropping any pending message makes a burst of passes end in one delivery, 100 ms after
	    // the last pass that was not shrunk.
	    this.keyboardHandler.removeMessages(1);
	    // Keyboard is shown
	    if (this.maxHeight - proposedheight > this.maxHeight / 4) {
	        if (!this.keyboardVisible) {
	            this.keyboardVisible = true;
	            listener.onKeyboardShown();
	        }
	    } else {
	        // Keyboard is hidden
	        Message msg = this.keyboardHandler.obtainMessage(1);
	        this.keyboardHandler.sendMessageDelayed(msg, 100);
	    }

	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setOnSoftKeyboardVisibilityChangeListener(OnSoftKeyboardVisibilityChangeListener l) {
    	listener = l;
    }
}
