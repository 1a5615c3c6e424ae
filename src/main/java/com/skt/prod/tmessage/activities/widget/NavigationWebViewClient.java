/*
 * Decides where links from the web view go and reacts to page starts and load errors. A link equal
 * to the start url once schemes are stripped stays in the web view. When allowInternalLoad is set,
 * web links are loaded in place; any other link goes to an external app through ACTION_VIEW. Each
 * page start resets the activity's progressAnimating flag, so the chrome client can start the
 * progress animation again. A load error blanks and hides the page and shows the connection error
 * view.
 */
package com.skt.prod.tmessage.activities.widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.storage.StoragePaths;

/**
 * WebViewClient
 */
public final class NavigationWebViewClient extends WebViewClient {
		
		final WebViewActivity activity;
		protected NavigationWebViewClient(WebViewActivity webViewActivity) {
			super();
			activity = webViewActivity;
		}
		
		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// Returning false hands the null url back to the web view's own handling.
			if (url == null) {
				return(false);
			}
			
			if (StoragePaths.stripScheme(activity.url).equals(StoragePaths.stripScheme(url))) {
				// same page as the start url: let the web view handle it
				return false;
			}
			
			if (activity.allowInternalLoad && SpanFinder.isWebUrl(url)) {
				activity.webView.loadUrl(url);
			} else {
				// hand other links to an external app
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// NEW_TASK lets the external app open in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);					
				} catch (ActivityNotFoundException e) {					
					AppToast.showToast(R.string.unsupported_intent, Toast.LENGTH_SHORT);
				}
			}
			// True tells the web view this client has handled the link, so the web view does not
			// load it itself.
			return(true);
		}

		@Override
		public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			activity.progressAnimating = false;
			view.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public final void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
		}

		@Override
	    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        // The failed page is replaced by a blank one and hidden; onPageStarted sets the view
	        // visible again whenever a page starts loading.
	        view.loadUrl("about:blank");
	        view.setVisibility(View.INVISIBLE);
	        
	        // show the connection error view
	        activity.findViewById(R.id.connect_error).setVisibility(View.VISIBLE);
			AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
	        super.onReceivedError(view, errorCode, description, failingUrl);
	    }

		@Override
		public final void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);		
		}


		@SuppressLint("NewApi")
		@Override
		public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
}
