package com.skt.prod.tmessage.activities.base;

import android.view.View;

/**
 * Forwards every click to the activity's dismissDialogs, whatever view was clicked.
 */
final class ActivityClickListener implements View.OnClickListener {
    final TBaseWriteMessageActivity activity;

    ActivityClickListener(final TBaseWriteMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.dismissDialogs();
    }
}
