/*
 * Tapping finishes the activity directly; nothing is written here, unlike AddFilterTask, which
 * saves before finishing.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final TAddCustomCollectMessagesActivity activity;

    FinishClickListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
