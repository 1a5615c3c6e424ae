/*
 * Deferred task that shows the compose view's attachment grid when it runs.
 */
package com.skt.prod.tmessage.activities.widget;

final class ResetViewRunnable implements Runnable {

	final TComposeMessageView view;

	ResetViewRunnable(TComposeMessageView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.showAttachGrid();
	}

}
