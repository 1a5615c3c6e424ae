/*
 * Exposes methods to page JavaScript. loadUrl posts a LoadUrlTask to the application handler
 * instead of touching the web view from the JavaScript thread these calls run on.
 */
package com.skt.prod.tmessage.activities.widget;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.skt.prod.tmessage.application.TApplication;

public final class JsBridge {
	final WebViewActivity activity;
	
	JsBridge(WebViewActivity webViewActivity) {
		activity = webViewActivity;
	}
	
	@JavascriptInterface	
	public final void loadUrl(String relativeUrl) {
		TApplication.getInstance().getHandler().post(new LoadUrlTask(this, relativeUrl));
	}
	
	@JavascriptInterface
	public final void showToast(String toast) {
	    AppToast.showToast(toast, Toast.LENGTH_SHORT);
	}
}
