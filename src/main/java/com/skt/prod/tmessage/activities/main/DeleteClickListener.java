/*
 * Tapping delete starts a DeleteCategoryTask, which reaches the activity through this listener's
 * activity field.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final TAddCustomCollectMessagesActivity activity;

    DeleteClickListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onClick(View view) {
        new DeleteCategoryTask(this).executeSerialOrParallel(false, null);
    }
}
