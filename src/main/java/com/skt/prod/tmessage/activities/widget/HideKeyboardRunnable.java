package com.skt.prod.tmessage.activities.widget;

import com.skt.prod.tmessage.attachment.AppUtils;

final class HideKeyboardRunnable implements Runnable {

	final TComposeMessageView view;
	
	HideKeyboardRunnable(TComposeMessageView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// Result of the hide is ignored; the grid opens once the keyboard is down.
		AppUtils.hideSoftInputWithResult(view.inputBox);
		view.showAttachGrid();
	}

}
