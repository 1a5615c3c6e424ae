package com.skt.prod.comm.lib.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores clicks that arrive within {@link #minIntervalMillis} of the last handled click.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    /**
     * Uptime of the last handled click.
     */
    private long lastClickTime;

    /**
     * Minimum interval between handled clicks, in milliseconds.
     */
    public long minIntervalMillis = 500;

    @Override
    public final
    void onClick(final View v) {
        final long uptime = SystemClock.uptimeMillis();
        // The comparison is strict, so a click exactly minIntervalMillis after the last handled
        // one is dropped. Dropped clicks do not move the window.
        if (uptime - lastClickTime > minIntervalMillis) {
            lastClickTime = uptime;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}
