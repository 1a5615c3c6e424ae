/*
 * A full-screen web page screen built on WebViewActivity. onCreate fills the inherited progress
 * and web view fields, exposes a JsBridge to page scripts as "Android", then loads the inherited
 * url. The title comes from the "title" extra, or a string resource when that is blank. With the
 * "reload_on_resume" extra, the page reloads on resume only after an onStop has run. showProgress
 * is true between resume and pause.
 */
package com.skt.prod.tmessage.activities.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.main.TMainActivity;

public class TCommonWebviewActivity extends WebViewActivity {
	private static String emptyText = "";

	private boolean reloadOnResume = false;
	private boolean wasStopped = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    // Set before super.onCreate, so the value is already in place while the base class's
	    // onCreate runs.
	    useDecorView = false;
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setBackgroundColor(Color.WHITE);

		setContentView(R.layout.common_webview);

		progressView = findViewById(R.id.progressView);
		progressIcon = (ImageView) findViewById(R.id.img_custom_progress_dialog);

		webView = (TWebView) findViewById(R.id.webView);
		webView.addJavascriptInterface(new JsBridge(this), "Android");
        // The progress views and webView are assigned above, so they exist before loading starts.
        setUpWebView(url);

		// Only read in onResume, and there only together with wasStopped, so a first resume never
		// reloads.
		this.reloadOnResume = getIntent().getBooleanExtra("reload_on_resume", false);
	}

	@Override
	public final void setupActionBar(final ViewGroup parent) {
		this.actionBar = ActionBarFactory.createActionBar(parent, ActionBarStyle.TITLE_WITH_BACK);
		String title = getIntent().getStringExtra("title");
		if (TextValidator.isBlank(title)) {
			title = getString(R.string.config_setting);
		}
		this.actionBar.setTitle(title);
	}

	@Override
	public final void onActionBarItemClick(final ActionBarItemStyle style) {
		if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// When fromWhere is 2, back opens the main activity with ACTION_SHOW_MSG_LIST and -1, then
		// finishes; otherwise the default back handling applies.
		if(fromWhere == 2) {
			TMainActivity.start(this, "ACTION_SHOW_MSG_LIST", -1);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		showProgress = true;
		
		if (reloadOnResume && wasStopped) {
			if (this.webView != null) {
				this.webView.reload();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		showProgress = false;
	}

	@Override
	public void onStop() {
	    if (this.webView != null) {
	        this.webView.stopLoading();
	        // Set only while a web view exists and never cleared, so every resume after the first
	        // stop reloads when the extra is on.
	        this.wasStopped = true;
	    }
	    super.onStop();
    }
}
