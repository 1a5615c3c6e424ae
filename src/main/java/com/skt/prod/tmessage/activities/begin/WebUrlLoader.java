/*
 * Runnable that loads the fixed base URL with the stored path appended into the web view of the
 * bridge's activity.
 */
package com.skt.prod.tmessage.activities.begin;

final class WebUrlLoader implements Runnable
{
    final JsBridge owner;
    final String   path;

    WebUrlLoader(JsBridge bridge_, String path_)
    {
        owner = bridge_;
        path = path_;
    }

    public final void run() {
        String url = "https://api.messaging.example/tmgg/" + path;

        owner.activity.webView.loadUrl(url);
    }
}
