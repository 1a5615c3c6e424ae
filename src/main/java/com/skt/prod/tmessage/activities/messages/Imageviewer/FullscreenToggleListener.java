/*
 * Each click flips the viewer's controls by passing the negation of controlsHidden to
 * hideControls, so hidden controls are shown and visible ones hidden.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.view.View;

final class FullscreenToggleListener implements View.OnClickListener {

    final TBaseMessageImageViewerActivity activity;

    FullscreenToggleListener(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        activity = tBaseMessageImageViewerActivity;
    }

    @Override
    public final void onClick(View view) {
        TBaseMessageImageViewerActivity.hideControls(activity, !activity.controlsHidden);
    }
}
