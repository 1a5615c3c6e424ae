/*
 * Task that requests the soft keyboard for the compose input through the shared InputMethodManager
 * with SHOW_IMPLICIT. It then hides the attachment grid, so the keyboard and the grid do not show
 * together.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.inputmethod.InputMethodManager;

import com.skt.prod.tmessage.business.AppServices;

final class ShowKeyboardRunnable implements Runnable {

	final TComposeMessageView view;
	
	ShowKeyboardRunnable(TComposeMessageView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		InputMethodManager imm = AppServices.INSTANCE.getInputMethodManager();
		imm.showSoftInput(view.inputBox, InputMethodManager.SHOW_IMPLICIT);
		view.hideAttachGrid();
	}

}
