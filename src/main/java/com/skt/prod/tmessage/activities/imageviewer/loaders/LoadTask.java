package com.skt.prod.tmessage.activities.imageviewer.loaders;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Base for loader tasks. onPreExecute and onPostExecute run on the application handler, and
 * doInBackground runs on the owner's pool in between.
 */
public abstract class LoadTask {

	final ImageGroupLoader owner;
	boolean interrupted = false;
	private Future future = null;
	 LoadTask(ImageGroupLoader owner) {
		this.owner = owner;
	}

	 // Runs through the application handler before doInBackground.
	 void onPreExecute() {}

	 // Runs through the application handler after doInBackground.
	 void onPostExecute(Object object) {}

	// Do work in this thread.  It runs on a pool thread
	protected abstract Object doInBackground();

	/**
	 * Interrupts the running future. Does nothing before execute.
	 */
	public final void cancel() {
		if (this.future != null) {
			this.future.cancel(true);
		}

	}

	public final void execute() {
		// The two-thread pool is created lazily, and again whenever it has been shut down.
		if (this.owner.executor == null || this.owner.executor.isShutdown()) {
			this.owner.executor = Executors.newFixedThreadPool(2);
		}

		this.future = this.owner.executor.submit(new BackgroundRunnable(this));
	}

}
