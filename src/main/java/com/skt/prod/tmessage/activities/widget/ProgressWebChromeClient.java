/*
 * Links page progress to the activity's progress view and finishes the activity when the page
 * closes its window. progressAnimating is reset by NavigationWebViewClient on each page start, so
 * the animation starts at most once per page. showProgress must be true for it to start at all.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.skt.prod.tmessage.R;

/**
 * WebChromeClient
 */
public final class ProgressWebChromeClient extends WebChromeClient {
		
		final WebViewActivity activity;
		protected ProgressWebChromeClient(WebViewActivity webViewActivity) {
			super();
			activity = webViewActivity;
		}
		
		@Override
		public final void onCloseWindow(final WebView window) {
			super.onCloseWindow(window);
			activity.finish();
		}

		@Override
		public final void onProgressChanged(final WebView view, final int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the view is hidden even if it was never shown, and progressAnimating stays as
			// it is until the next page start.
			if (newProgress == 100) {
				// loading done: hide the progress view and stop its animation
				activity.progressView.setVisibility(View.GONE);
				activity.progressIcon.clearAnimation();
			} else if (!activity.progressAnimating && activity.showProgress) {
				// show the progress view and start the animation once per page
				activity.progressView.setVisibility(View.VISIBLE);
				activity.progressIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.doing_progress));
				activity.progressAnimating = true;
			}
		}
		
	}
