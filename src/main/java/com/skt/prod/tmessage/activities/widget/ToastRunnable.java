/*
 * Holds a toast's text, duration and reuse flag so AppToast can post it from another thread and
 * run showToastNow later on the handler's looper.
 */
package com.skt.prod.tmessage.activities.widget;

final class ToastRunnable implements Runnable {

	final CharSequence text;
	final int duration;
	final boolean reuseExisting;
	
	ToastRunnable(CharSequence text, int duration, boolean reuseExisting) {
		this.text = text;
		this.duration = duration;
		this.reuseExisting = reuseExisting;
	}
	
	@Override
	public final void run() {
		AppToast.showToastNow(text, duration, reuseExisting);
	}

}
