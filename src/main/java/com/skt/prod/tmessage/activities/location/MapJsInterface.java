/*
 * Exposed to the map page's JavaScript under the name "Android" by TLocationActivity. Bridge calls
 * arrive on a WebView thread, so the load and center-change events are posted to the application
 * handler as MapLoadedRunnable and CenterChangedRunnable rather than touching the activity
 * directly. showToast passes page messages straight to AppToast.
 */
package com.skt.prod.tmessage.activities.location;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;

public final class MapJsInterface {
    final TLocationActivity activity;

    MapJsInterface(TLocationActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void onMapLoaded() {
        TApplication.getInstance().getHandler().post(new MapLoadedRunnable(this));
    }

    // 지도 중심 이동 이벤트 처리
    @JavascriptInterface
    public final void onCenterPositionChanged(double latitude, double longitude, int zoomEnabled) {
        TApplication.getInstance().getHandler().post(
                new CenterChangedRunnable(
                        this
                        , zoomEnabled
                        , latitude
                        , longitude));
    }

    @JavascriptInterface
    public final void showToast(String message) {
        AppToast.showToast(message, Toast.LENGTH_SHORT);
    }
}
