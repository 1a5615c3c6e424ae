/*
 * Posted by BackgroundRunnable to the application handler; it hands the doInBackground result to
 * the task's onPostExecute there.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

final class ResultDelivery implements Runnable {

	final BackgroundRunnable backgroundTask;
	final Object result;
	ResultDelivery(BackgroundRunnable task, Object line) {
		this.backgroundTask = task;
		this.result = line;
	}

	 @Override
	 public final void run() {
		 this.backgroundTask.task.onPostExecute(this.result);
	 }
}
