/*
 * WebView that appends the app's own user-agent suffix when created and tears itself down when
 * detached from its window.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.skt.prod.tmessage.attachment.AppUtils;

public class TWebView extends WebView {

    public TWebView( Context context ) {
        super( context );
        applyUserAgent();
    }

    public TWebView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        applyUserAgent();
    }

    public TWebView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        applyUserAgent();
    }
    
    private void applyUserAgent() {
        // Runs in every constructor, so each instance uses the default agent followed by a space
        // and AppUtils.getUserAgent().
        this.getSettings().setUserAgentString( this.getSettings().getUserAgentString() + " " + AppUtils.getUserAgent() );
    }

    @Override
    protected void onDetachedFromWindow() {
        // WebView 자원을 정리한다.
        super.onDetachedFromWindow();
        // Clears the cache (including disk files), form data, history, find matches and SSL
        // choices, then swaps the page for about:blank. destroy() comes last, and after it the
        // instance cannot be used, so a detached TWebView must not be attached again.
        this.clearCache( true );
        this.clearFormData();
        this.clearHistory();
        this.clearMatches();
        this.clearSslPreferences();
        this.loadUrl( "about:blank" );
        this.destroyDrawingCache();
        this.freeMemory();
        this.destroy();
    }
}
