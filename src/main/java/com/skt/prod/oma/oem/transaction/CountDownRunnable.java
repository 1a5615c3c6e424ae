package com.skt.prod.oma.oem.transaction;

import java.util.concurrent.CountDownLatch;

/**
 * Callback given to the helper. Running it ends the wait in sendDueMessages early.
 */
final class CountDownRunnable implements Runnable {
	final ReservedMessageService service;
	final CountDownLatch latch;

	CountDownRunnable(ReservedMessageService service, CountDownLatch latch) {
		this.service = service;
		this.latch = latch;
	}

	@Override
	public final void run() {
		this.latch.countDown();
	}
}
