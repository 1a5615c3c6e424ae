/*
 * Runnable that appends the given relative path to a fixed base address and loads the result in
 * the bridge activity's web view.
 */
package com.skt.prod.tmessage.activities.widget;

final class LoadUrlTask implements Runnable {
	final JsBridge bridge;
	final String url;

	
	LoadUrlTask(JsBridge jsBridge, String url) {
		bridge = jsBridge;
		this.url = url;
	}
	
	@Override
	public final void run() {
		String loadUrl = "https://api.service.example/tmgg/"+url;
		bridge.activity.webView.loadUrl(loadUrl);
	}
}
