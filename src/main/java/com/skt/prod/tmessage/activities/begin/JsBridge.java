/*
 * Object exposed to JavaScript in the agreement full-text WebView. Only its two methods marked
 * @JavascriptInterface can be called from the page.
 */
package com.skt.prod.tmessage.activities.begin;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;

public final class JsBridge
{
  final TAgreementFullTextActivity activity;

  JsBridge(TAgreementFullTextActivity activity)
  {
    this.activity = activity;
  }

  @JavascriptInterface
  public final void loadUrl(String url)
  {
    // JavaScript interface calls arrive on a WebView background thread, not the UI thread. The URL
    // load is therefore posted to the application handler as a WebUrlLoader.
    TApplication.getInstance().getHandler().post(new WebUrlLoader(this, url));
  }

  @JavascriptInterface
  public final void showToast(String msg)
  {
    AppToast.showToast(msg, Toast.LENGTH_SHORT);
  }
}
