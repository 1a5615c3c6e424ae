/*
 * A dialog with no title bar that shows a title and a web page with JavaScript enabled. Its one
 * button forwards the click to an optional listener and then dismisses. Back presses and outside
 * touches are ignored, so the button is the only way to close it. show also stores the dialog in
 * the application's progressDialog field.
 */
package com.skt.prod.tmessage;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.widget.CommonWebViewClient;
import com.skt.prod.tmessage.activities.widget.TWebView;
import com.skt.prod.tmessage.application.TApplication;

public final class ClosingNoticeDialog extends Dialog implements View.OnClickListener {
	private static String defaultText = "";
	
	private TextView titleView = null;
	private TWebView webView = null;
	Button okButton;

	/**
	 * Set by the owner after construction; when it is null, the button only dismisses.
	 */
	View.OnClickListener clickListener;

	public ClosingNoticeDialog(Activity context, String title, String url) {
		super(context, R.style.CommonDialog);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_yorum_closing);

		titleView = (TextView) findViewById(R.id.closing_txt_title);
		// A null or empty title keeps the layout's own text.
		if (!TextValidator.isEmpty((CharSequence) title)) {
			titleView.setText(title);
		}
		webView = (TWebView) findViewById(R.id.closing_webView);	
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CommonWebViewClient(context));
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Nothing is loaded for a null or empty url.
		if (!TextValidator.isEmpty((CharSequence) url)) {
			webView.loadUrl(url);
		}

		okButton = (Button) findViewById(R.id.closing_btn_ok);
		okButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		View.OnClickListener l = null;
		switch (v.getId()) {
			case R.id.closing_btn_ok: 
				l = clickListener;
				break;
		}
		if (l != null) {
			l.onClick(v);
		}
		// dismiss runs after the listener for any clicked view, so dismiss listeners fire after
		// the click handling.
		dismiss();
	}

	@Override
	public final void onBackPressed() {
	}

	@Override
	public final void show() {
		super.show();
		TApplication app = TApplication.getInstance();
		app.progressDialog = this;
	}
}
