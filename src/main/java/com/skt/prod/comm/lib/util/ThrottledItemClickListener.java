/*
 * Passes item clicks to onThrottledItemClick, dropping a repeat on the same position within 600 ms
 * of the last passed click; a click on a different position always passes. Example: position 2 at
 * 1000 ms passes, 2 at 1400 ms is dropped, and 3 at 1500 ms passes.
 */
package com.skt.prod.comm.lib.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public abstract class ThrottledItemClickListener implements AdapterView.OnItemClickListener {
    private long lastClickTime;
    private int lastPosition = -1;

    @Override
    public
    void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final long uptime = SystemClock.uptimeMillis();
        final long diff = uptime - lastClickTime;
        if (lastPosition != position) {
            lastPosition = position;
        } else if (diff <= 600) {
            return; // It is very fast request.
        }
        lastClickTime = uptime;
        onThrottledItemClick(position);
    }

    public abstract void onThrottledItemClick(int position);
}
