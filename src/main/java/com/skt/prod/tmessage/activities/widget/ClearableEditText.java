/*
 * An edit text that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when that icon is tapped. It registers itself as its own touch
 * and focus listener and, through ClearTextWatcher, as a text-change listener. The public touch
 * and focus setters only store the caller's listener, which is called after the view's own
 * handling. The icon comes from an XML right drawable, then the styleable attribute, then a
 * default resource, in that order.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.StyleableAttrs;
import com.skt.prod.tmessage.activities.widget.text.ClearTextWatcher;
import com.skt.prod.tmessage.activities.widget.text.TextChangeListener;
import com.skt.prod.tmessage.application.TApplication;

public class ClearableEditText extends TEditText implements View.OnFocusChangeListener, View.OnTouchListener, TextChangeListener {
	private Drawable clearIcon = null;

	private EmptyMarker listener;

	public ClearableEditText(Context context) {
		super(context);
		applyCustomTypeface();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			TypedArray styleAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.ClearableEditText);

			try {
				// Index 2 is the right slot (left, top, right, bottom); a right drawable given in
				// XML wins over the styleable attribute.
				clearIcon = getCompoundDrawables()[2];

				if (clearIcon == null)
					clearIcon = styleAttrs.getDrawable(0);
			} finally {
				styleAttrs.recycle();
			}
		}

		applyCustomTypeface();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			TypedArray styleAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.ClearableEditText);

			try {
				clearIcon = getCompoundDrawables()[2];

				if (clearIcon == null)
					clearIcon = styleAttrs.getDrawable(0);
			} finally {
				styleAttrs.recycle();
			}
		}

		applyCustomTypeface();
	}

	private View.OnTouchListener touchListener;
	private OnFocusChangeListener focusListener;

	@Override
	public void setOnTouchListener(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean consumed = false;

		// a touch on the clear icon at the right edge empties the field
		if (getCompoundDrawables()[2] != null) {
			// The tap counts when x falls within the icon's intrinsic width left of the right
			// padding; for width 400, padding 16 and icon 48, that means x > 336.
			boolean tappedX = motionEvent.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
			if (tappedX) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					setText("");
				}
				// Every event in the icon zone, including DOWN and MOVE, is consumed and not
				// forwarded; the text is cleared only on UP.
				return consumed = true;
			}
		}

		if (touchListener != null)
			consumed = touchListener.onTouch(view, motionEvent);

		return consumed;
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		// On gaining focus the icon appears only if there is already text; losing focus always
		// hides it.
		if (focus)
			setClearIconVisible(getText() != null && getText().length() != 0);
		else {
			setClearIconVisible(false);
		}

		if (focusListener != null)
			focusListener.onFocusChange(view, focus);
	}

	@Override
	public final void onTextChanged(String text) {
		if (isFocused())
			setClearIconVisible(text != null && text.length() != 0);
	}

	/**
	 * Runs at the end of every constructor, after any icon has been read from attributes, so the
	 * default resource fills only a gap.
	 */
	private void applyCustomTypeface() {
		if (clearIcon == null)
			clearIcon = TApplication.getInstance().getResources().getDrawable(R.drawable.selector_write_btn_delete);

		if (clearIcon != null)
			clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

		setClearIconVisible(false);
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new ClearTextWatcher(this, this));
	}

	private void setClearIconVisible(boolean visible) {
		Drawable x = visible ? clearIcon : null;
		// Keeps the other three slots as they are and swaps only the right one.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
	}

	public void setListener(EmptyMarker listener) {
		this.listener = listener;
	}
}
