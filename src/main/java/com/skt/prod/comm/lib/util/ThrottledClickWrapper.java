/*
 * Forwards a click to the wrapped listener only when more than 500 ms of uptime have passed since
 * the last forwarded click; dropped clicks do not reset the timer. Clicks at 1000, 1300 and 1600
 * ms forward the first and third.
 */
package com.skt.prod.comm.lib.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 500ms 이내에 반복적으로 Click Event가 전달되지 않도록 방지하기 위한 wrapper class
 */
public final class ThrottledClickWrapper implements View.OnClickListener {
    private long lastClickTime;
    private View.OnClickListener delegate;

    public ThrottledClickWrapper(final View.OnClickListener onClickListener) {
        delegate = onClickListener;
    }

    @Override
    public
    void onClick(View v) {
        final long uptime = SystemClock.uptimeMillis();
        if (uptime - lastClickTime > 500) {
            lastClickTime = uptime;
            delegate.onClick(v);
        }
    }
}
