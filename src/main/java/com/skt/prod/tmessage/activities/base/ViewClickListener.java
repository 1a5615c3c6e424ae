/*
 * Throttled click handler that passes the clicked view's id to the activity's handleFooterOption,
 * so the footer action depends on which view was tapped.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class ViewClickListener extends ThrottledClickListener {
    final TCoreConversationsActivity activity;

    ViewClickListener(final TCoreConversationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottledClick(final View view) {
        this.activity.handleFooterOption(view.getId());
    }
}
