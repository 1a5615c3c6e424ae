/*
 * Base activity for showing a web page with a progress view. onCreate reads the url, page code and
 * origin from the intent. For notice and help lists it appends the last visit time and records the
 * new visit. setUpWebView configures webView first, so webView must already be assigned. It
 * installs NavigationWebViewClient and ProgressWebChromeClient, which both read and write this
 * activity's fields.
 */
package com.skt.prod.tmessage.activities.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * WebView 를 디스플레이해주도록 지원해주는 Activity
 *
 */
public class WebViewActivity extends BaseActivity {
	
    private static String lastTitle = "";

	protected TWebView webView;
	protected View progressView;
	protected ImageView progressIcon;
	protected String url;

	/**
	 * Set true by ProgressWebChromeClient when the animation starts, and reset by
	 * NavigationWebViewClient on each page start.
	 */
	boolean progressAnimating = false;
	/**
	 * Must be true for the chrome client ever to show the progress view; it defaults to false.
	 */
	boolean showProgress = false;
	protected int fromWhere = 6;
	
	/**
	 * Lets matching links load inside this web view instead of an external app.
	 */
	protected boolean allowInternalLoad = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry a url extra, because it is dereferenced at once.
		url = getIntent().getStringExtra("url");
        if(url.endsWith("notice/list")) {
            // The visit time is the previous click time, read before it is overwritten below and
            // formatted as yyyyMMddHHmmss; when no time is stored, the default 0 is formatted.
            url = url + "?visittime=" + DateUtils2.formatMillisKorea(
                    AppPreferences.getInstance().getLong(
                            "preference_notice_last_clicked_at", 0L),
                            "yyyyMMddHHmmss");
            // Clearing the update flag and storing the current time means the next visit reports
            // this moment as its visit time.
            AppPreferences.getInstance().setNoticeUpdateNeeded(false);
            AppPreferences.getInstance().setNoticeLastClickedAt(System.currentTimeMillis());
        }else if(url.endsWith("help/list")) {
            url = url + "?visittime=" + DateUtils2.formatMillisKorea(
                    AppPreferences.getInstance().getLong(
                            "preference_help_last_clicked_at", 0L),
                            "yyyyMMddHHmmss");
            AppPreferences.getInstance().setHelpUpdateNeeded(false);
            AppPreferences.getInstance().setHelpLastClickedAt(System.currentTimeMillis());
        }

		// getExtras is non-null here, because the url extra was already read and used.
		if (getIntent().getExtras().containsKey("pagecode")) {
			currentPageName = getIntent().getStringExtra("pagecode");
		}
		// Falls back to 6 when the extra is absent, the same as the field default.
		fromWhere = getIntent().getIntExtra("from_where", 6);	
	}

	/**
	 * WebView 를 설정한다.
	 * @param targetUrl loading할 URL
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected final void setUpWebView(final String targetUrl) {
		String realUrl = targetUrl;
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.setWebViewClient(new NavigationWebViewClient(this));
	    webView.setWebChromeClient(new ProgressWebChromeClient(this));
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		final WebSettings webSettings = webView.getSettings();
		// do not store passwords or form data
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true); // Control the zoom
		webSettings.setBuiltInZoomControls(true);
		// setDisplayZoomControls exists only from API level 11, so it is called by reflection and
		// any failure is ignored; on success the on-screen zoom buttons are hidden while zoom
		// stays supported.
		if (DeviceProfile.sdkVersion >= 11) {
			try {
				WebSettings.class.getMethod("setDisplayZoomControls", new Class[] { boolean.class }).invoke(webSettings, false);
			} catch (Exception e) {
				// Ignore
			}
		}
		
		// A blank url loads nothing, but the web view is still fully configured.
		if (!TextValidator.isBlank(realUrl)) {
			if (AppUtils.isRoamingOnMobile()) {
				// no loading while roaming; close the screen shortly after the notice
				AppToast.showToast(R.string.error_roaming_status, Toast.LENGTH_SHORT);
				// Finishes the activity 300 ms later through a new Handler, which needs the
				// calling thread to have a Looper, as the UI thread does.
				new Handler().postDelayed(new FinishActivityTask(this), 300);
			} else {
				webView.loadUrl(realUrl);
			}
		}
	}
}
