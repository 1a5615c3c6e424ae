/*
 * WebView client that hands every non-null link load to the system as an ACTION_VIEW intent
 * instead of loading it inside the WebView. On a load error it blanks the page and shows the
 * activity's connect_error view when the activity is a BaseActivity that has one. It also toasts a
 * network message. The other overrides only call the WebViewClient defaults.
 */
package com.skt.prod.tmessage.activities.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.skt.prod.tmessage.activities.base.BaseActivity;

public final class CommonWebViewClient extends WebViewClient {

    private static String placeholder = "";
    /**
     * Used to start intents and to look up the error view; it is held strongly for the client's
     * lifetime.
     */
    private final Activity activity;
	
	public CommonWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null url returns false, so the WebView handles that load itself.
		if (url == null) return false;

		Intent intent =  new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app handles this link; ignore the tap.
		}
		// Returns true for every non-null url, including when no app could take it, so the WebView
		// never navigates to links itself.
		return true;

	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}


	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Loads an empty HTML page in place of the WebView's own error page before the error view
		// is shown.
		view.loadData("<html><head><meta http-equiv='content-type' content='text/html; charset=utf-8' /><head><body></body></html>","text/html",null);
		if (activity instanceof BaseActivity) {
            View connect_error = activity.findViewById(R.id.connect_error);
            if(connect_error != null) {
                connect_error.setVisibility(View.VISIBLE);
            }
		}
		AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);	
		super.onReceivedError(view, errorCode, description, failingUrl);
	}	
	
	@Override
	public final void onScaleChanged(WebView view, float oldScale,float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
	}




	/**
	 * The WebViewClient default cancels the load when an SSL error occurs.
	 */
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
