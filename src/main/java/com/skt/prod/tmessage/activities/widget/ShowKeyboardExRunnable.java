/*
 * Task that requests the soft keyboard for the extended compose input through the shared
 * InputMethodManager with SHOW_IMPLICIT. It then hides the attach buttons, so the keyboard and the
 * buttons do not show together.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.inputmethod.InputMethodManager;

import com.skt.prod.tmessage.business.AppServices;

final class ShowKeyboardExRunnable implements Runnable {

    final TComposeMessageViewEx view;

    ShowKeyboardExRunnable(TComposeMessageViewEx view) {
		this.view = view;
	}

	@Override
	public final void run() {
		InputMethodManager imm = AppServices.INSTANCE.getInputMethodManager();
		imm.showSoftInput(view.inputBox, InputMethodManager.SHOW_IMPLICIT);
		view.hideAttachButtons();
	}

}
