/*
 * Posted to the application handler by BackgroundRunnable. It runs the task's onPreExecute there,
 * then releases the latch that the pool thread waits on.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import java.util.concurrent.CountDownLatch;

final class LatchReleaser implements Runnable {

	final BackgroundRunnable backgroundTask;

	final CountDownLatch latch;
	LatchReleaser(BackgroundRunnable backgroundTask, CountDownLatch latch) {
		this.backgroundTask = backgroundTask;
		this.latch = latch;
	}

	@Override
	public final void run() {
		this.backgroundTask.task.onPreExecute();
		this.latch.countDown();
	}
}
