/*
 * Click handler that hands the activity and the clicked view to the static onActionButtonClick on
 * each click.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.view.View;

/**
 * Forwards every click to onActionButtonClick, without throttling.
 */
final class ViewClickListener implements View.OnClickListener {

    /**
     * The activity passed to onActionButtonClick.
     */
    final TBaseMessageImageViewerActivity activity;

    ViewClickListener(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        activity = tBaseMessageImageViewerActivity;
    }

    @Override
    public final void onClick(View view) {
        TBaseMessageImageViewerActivity.onActionButtonClick(activity, view);
    }
}
