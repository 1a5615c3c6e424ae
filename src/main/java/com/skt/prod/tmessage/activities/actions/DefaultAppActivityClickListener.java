/*
 * Throttled click handler for activity-hosted buttons: on each click that passes the throttle it
 * opens the system prompt to make this app the default SMS app.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class DefaultAppActivityClickListener extends ThrottledClickListener {
    DefaultAppActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    private final Activity activity;

    @Override
    public void onThrottledClick(View view) {
        DefaultSmsHelper.requestDefaultApp(activity);
    }
}
