/*
 * A popup variant of the web page screen. launch starts it with the page address in the "url"
 * extra. onCreate turns on hardware acceleration, tints the decor with a colour resource, inflates
 * the popup layout, exposes a JsBridge as "Android", makes the close button finish the screen, and
 * enables allowInternalLoad before loading url. It builds no action bar, back simply finishes, and
 * the web view's own resume and pause are called ahead of the activity's.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

public class TCommonWebviewPopupActivity extends WebViewActivity {
	private static String emptyText = "";

	View closeButton = null;

	public static void launch(Context context, String url) {
		// The intent targets the application context, but it is started from the caller's context.
		final Intent intent = new Intent(TApplication.getInstance(),
				TCommonWebviewPopupActivity.class);

		intent.putExtra("url", url);

		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    useDecorView = false;
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		getWindow().getDecorView().setBackgroundColor(
				TApplication.getInstance().getResources()
						.getColor(R.color.black_3_40));

		setContentView(R.layout.common_webview_popup);

		progressView = findViewById(R.id.progressView);
		progressIcon = (ImageView) findViewById(R.id.img_custom_progress_dialog);

		webView = (TWebView) findViewById(R.id.webView);
		webView.addJavascriptInterface(new JsBridge(this), "Android");

		closeButton = findViewById(R.id.webview_popup_close_btn);
		// FinishClickListener is given this activity, so the close button and back both end here.
		closeButton.setOnClickListener(new FinishClickListener(this));

		// Set before setUpWebView, so it is already in effect for the first load.
		this.allowInternalLoad = true;

		setUpWebView(url);

	}

	@Override
	public final void setupActionBar(final ViewGroup parent) {

	}

	@Override
	public final void onActionBarItemClick(final ActionBarItemStyle style) {
		if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onResume() {
		// The web view resumes before super.onResume; in onPause it is paused before
		// super.onPause.
		webView.onResume();
		super.onResume();
		
	}

	@Override
	public void onPause() {
		webView.onPause();
		super.onPause();
	}
	
	@Override
	public void onStop() {
	    if (this.webView != null) {
	        // Stops any in-flight load whenever the popup leaves the screen; unlike the
	        // full-screen screen, nothing reloads later.
	        this.webView.stopLoading();
	    }
	    super.onStop();
    }
}
