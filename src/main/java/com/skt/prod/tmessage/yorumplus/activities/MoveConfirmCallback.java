/*
 * Task callback for the move confirmation: progress is shown when the task starts, and on finish
 * the fragment leaves selection mode and hides the progress.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import com.skt.prod.tmessage.yorumplus.action.TaskListener;

final class MoveConfirmCallback implements TaskListener {

	final MoveConfirmClickListener parent;

	MoveConfirmCallback(MoveConfirmClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onStart() {
		this.parent.fragment.showProgress("");
	}

	@Override
	public final void onFinish() {
		this.parent.fragment.setSelectionMode(false);
		this.parent.fragment.dismissProgress();
	}
}
