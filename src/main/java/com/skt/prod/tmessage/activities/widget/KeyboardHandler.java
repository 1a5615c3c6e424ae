package com.skt.prod.tmessage.activities.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 arrives 100 ms after a full-height measure: the keyboard is then taken as hidden.
 */
final class KeyboardHandler extends Handler {
	final SoftKeyboardHandledLinearLayout layout;

	KeyboardHandler(SoftKeyboardHandledLinearLayout layout) {
		super(Looper.getMainLooper());
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1 && layout.keyboardVisible) {
			layout.keyboardVisible = false;
			if (layout.listener != null) {
				layout.listener.onKeyboardHidden();
			}
		}
	}
}
