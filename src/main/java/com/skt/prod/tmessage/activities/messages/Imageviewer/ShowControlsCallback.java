/*
 * onTimeout calls hideControls with true, so each timeout hides the viewer's controls.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

final class ShowControlsCallback implements TimeoutCallback {

    final TBaseMessageImageViewerActivity activity;

    ShowControlsCallback(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        activity = tBaseMessageImageViewerActivity;
    }

    @Override
    public final void onTimeout() {
        TBaseMessageImageViewerActivity.hideControls(activity, true );
    }
}
