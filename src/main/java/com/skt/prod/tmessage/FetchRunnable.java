/*
 * Runs DestroyUser.requestAuthKey when executed; ClosingNoticeClickListener starts it on a thread
 * of its own.
 */
package com.skt.prod.tmessage;

import com.skt.prod.tmessage.network.api.request.membership.DestroyUser;

final class FetchRunnable implements Runnable {
	final ClosingNoticeClickListener owner;

	FetchRunnable(ClosingNoticeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DestroyUser.requestAuthKey();
	}
}
