/*
 * Throttled click handler for fragment-hosted buttons; it keeps the fragment's host activity and
 * uses it to start the system request to become the default SMS app.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class DefaultAppFragmentClickListener extends ThrottledClickListener {
    DefaultAppFragmentClickListener(Activity activity) {
        this.activity = activity;
    }

    private final Activity activity;

    @Override
    public void onThrottledClick(View view) {
        DefaultSmsHelper.requestDefaultApp(activity);
    }
}
