/*
 * Runnable that finishes the given WebViewActivity when it runs, so the finish can be posted to a
 * Handler.
 */
package com.skt.prod.tmessage.activities.widget;

final class FinishActivityTask implements Runnable {
	final WebViewActivity activity;
	
	FinishActivityTask(WebViewActivity webViewActivity) {
		activity = webViewActivity;
	}
	
	@Override
	public final void run() {
		activity.finish();
	}
}
