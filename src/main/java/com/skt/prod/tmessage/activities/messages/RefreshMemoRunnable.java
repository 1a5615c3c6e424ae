/*
 * Re-applies the presenter's current message model after a memo save.
 */
package com.skt.prod.tmessage.activities.messages;

final class RefreshMemoRunnable implements Runnable {
	final MemoSaveRunnable parent;

	RefreshMemoRunnable(MemoSaveRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// Passes the presenter's own current model back through setCurrentMessageModel.
		this.parent.presenter.setCurrentMessageModel(this.parent.presenter.getCurrentMessageModel());
	}
}
