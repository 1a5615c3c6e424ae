/*
 * Handles a throttled tap on the search screen's action button. If the app is not the default SMS
 * app, it asks to become it. Otherwise it enters selection mode, but only when the result adapter
 * holds at least one result, so with zero results the tap does nothing.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;

final class ActionClickListener extends ThrottledClickListener {
    final TSearchMainActivity activity;

    ActionClickListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottledClick(View view) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(this.activity);
        } else if (this.activity.resultAdapter.getTotalCount() > 0) {
            this.activity.setSelectionMode(true);
        }

    }
}
