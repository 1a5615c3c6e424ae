/*
 * Click listener bound to one write-message activity; it ignores the clicked view, so any view it
 * is set on acts as a close button for that activity's dialogs.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

/**
 * A close click calls the activity's dismissDialogs.
 */
final class CloseClickListener implements View.OnClickListener {

    final TBaseWriteMessageActivity activity;

    CloseClickListener(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
        this.activity = tBaseWriteMessageActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.dismissDialogs();
    }
}
