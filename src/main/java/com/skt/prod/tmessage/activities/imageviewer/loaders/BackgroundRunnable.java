/*
 * Runs a LoadTask on a pool thread. It posts onPreExecute to the application handler and waits on
 * a latch until that has run, then calls doInBackground, then posts the result back for
 * onPostExecute. An interrupt while waiting sets the task's interrupted flag.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import com.skt.prod.tmessage.application.TApplication;

import java.util.concurrent.CountDownLatch;

final class BackgroundRunnable implements Runnable {

	final LoadTask task;
	final Object result;

	BackgroundRunnable(LoadTask task) {
		this.task = task;
		this.result = null;
	}

	@Override
	public final void run() {
		CountDownLatch latch = new CountDownLatch(1);
		TApplication.getInstance().getHandler().post(new LatchReleaser(this, latch));

		try {
			latch.await();
		} catch (InterruptedException e) {
			this.task.interrupted = true;
		}

		Object object = this.task.doInBackground();
		TApplication.getInstance().getHandler().post(new ResultDelivery(this, object));
	}


}
