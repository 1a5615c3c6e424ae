package com.skt.prod.tmessage.activities.base;

import android.view.View;

/**
 * A close click hands control to access$3900.
 */
final class CloseClickListener implements View.OnClickListener {

    final TBaseWriteMessageActivity activity;

    CloseClickListener(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
        this.activity = tBaseWriteMessageActivity;
    }

    @Override
    public final void onClick(View view) {
        TBaseWriteMessageActivity.access$3900(this.activity);
    }
}
