package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.view.View;

/**
 * Routes to the same handler; onActionButtonClick decides the action from the view.
 */
final class OptionsClickListener implements View.OnClickListener {

    final TBaseMessageImageViewerActivity activity;

    OptionsClickListener(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        activity = tBaseMessageImageViewerActivity;
    }

    @Override
    public final void onClick(View view) {
        TBaseMessageImageViewerActivity.onActionButtonClick(activity, view);
    }
}
