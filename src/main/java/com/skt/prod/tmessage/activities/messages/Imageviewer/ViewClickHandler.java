/*
 * Button click handler that passes the activity and the clicked view to the static
 * onActionButtonClick.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

/**
 * Forwards clicks to onActionButtonClick, throttled by ThrottledClickListener.
 */
final class ViewClickHandler extends ThrottledClickListener {

    /**
     * Passed back on every forwarded click.
     */
    final TBaseMessageImageViewerActivity activity;

    ViewClickHandler(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        this.activity = tBaseMessageImageViewerActivity;
    }

    @Override
    public final void onThrottledClick(View view) {
        TBaseMessageImageViewerActivity.onActionButtonClick(this.activity, view);
    }
}
