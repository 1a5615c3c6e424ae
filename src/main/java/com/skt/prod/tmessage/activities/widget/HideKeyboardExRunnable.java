/*
 * Task that hides the soft keyboard for the extended compose input and then hides the attach
 * buttons. The result of hiding is ignored, so the buttons are hidden either way.
 */
package com.skt.prod.tmessage.activities.widget;

import com.skt.prod.tmessage.attachment.AppUtils;

final class HideKeyboardExRunnable implements Runnable {

    final TComposeMessageViewEx view;

    HideKeyboardExRunnable(TComposeMessageViewEx view) {
		this.view = view;
	}

	@Override
	public final void run() {
		AppUtils.hideSoftInputWithResult(view.inputBox);
		view.hideAttachButtons();
	}

}
