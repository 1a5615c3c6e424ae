/*
 * Wraps an OnItemClickListener and forwards all four arguments unchanged, but only for clicks that
 * pass the throttle. lastPosition starts at -1, so the first click always passes, as does any
 * click on a new position. A repeat on the same position is dropped when 600 ms or less have
 * passed, and a dropped click leaves lastClickTime unchanged.
 */
package com.skt.prod.comm.lib.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public final class ThrottledItemClickWrapper implements AdapterView.OnItemClickListener {
    private long lastClickTime;
    private int lastPosition = -1;
    private AdapterView.OnItemClickListener delegate;

    public ThrottledItemClickWrapper(final AdapterView.OnItemClickListener onItemClickListener) {
        delegate = onItemClickListener;
    }

    @Override
    public final
    void onItemClick(AdapterView adapterview, View view, int position, long id) {
        final long uptime = SystemClock.uptimeMillis();
        final long diff = uptime - lastClickTime;
        if (lastPosition != position) {
            lastPosition = position;
        } else if (diff <= 600) {
            return; // It is very fast request.
        }
        lastClickTime = uptime;
        delegate.onItemClick(adapterview, view, position, id);
    }
}
