/*
 * TextView that uses the app typeface except on TCL devices. A hook lets an outside
 * MotionEventListener take touch events before normal dispatch. Long clicks and touch dispatch
 * swallow exceptions and report true when one occurs.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

public class TTextView extends TextView {
	/**
	 * Optional; while it is null, every event goes straight to the base dispatch.
	 */
	private MotionEventListener dispatchTouchListener = null;

	public TTextView(Context context) {
		super(context);
		applyCustomTypeface();
	}

	public TTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomTypeface();
	}

	public TTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomTypeface();
	}

	public void setOnDispatchTouchEventListener(MotionEventListener listener) {
		this.dispatchTouchListener = listener;
	}
	
	/*
	 * TCL에서는 Default 폰트를 사용하도록 한다.
	 */
	private void applyCustomTypeface() {
		if (!DeviceProfile.isTcl()) {
			this.setTypeface(TApplication.getDefaultTypeface());
		}
	}

	@Override
	public boolean performLongClick() {
		boolean value = true;
		try {
			value = super.performLongClick();
		} catch (Exception e) {

		}

		return value;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stays true when anything in the try throws, including the listener.
		boolean value = true;
		try {
			// The text reset runs only on Android 6.0 or later and only for ACTION_DOWN, before
			// the listener or the base class see the event.
			if (AppUtils.isMarshmallowOrLater()) {
				// 터치 시작 시 텍스트를 다시 설정한다.
				if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
					CharSequence superSequence = getText();
					setText(null);
					setText(superSequence);
				}
			}

			// The listener sees the event after any text reset. Returning true skips super, so the
			// TextView's own click, selection and link handling never get that event.
			if (dispatchTouchListener != null) {
				if (dispatchTouchListener.onMotionEvent(ev)) {
					return true; // Event consumed
				}
			}

			value = super.dispatchTouchEvent(ev);
		} catch (Exception e) {

		}

		return value;
	}

}
