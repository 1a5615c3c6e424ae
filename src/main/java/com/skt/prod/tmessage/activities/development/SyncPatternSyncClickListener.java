/*
 * Starts a new FetchPatternTask for the sync-pattern activity on each tap through
 * executeSerialOrParallel, passing false and null.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class SyncPatternSyncClickListener implements View.OnClickListener {
    final TDevelopmentSyncPatternInfoActivity activity;

    SyncPatternSyncClickListener(TDevelopmentSyncPatternInfoActivity tDevelopmentSyncPatternInfoActivity) {
        this.activity = tDevelopmentSyncPatternInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        new FetchPatternTask(this.activity).executeSerialOrParallel(false, null);
    }
}
