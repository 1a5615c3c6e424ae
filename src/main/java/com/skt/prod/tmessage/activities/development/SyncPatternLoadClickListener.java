/*
 * Starts a new FetchSamplePatternTask for the sync-pattern activity on each tap, passing a
 * one-element string array.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class SyncPatternLoadClickListener implements View.OnClickListener {
    final TDevelopmentSyncPatternInfoActivity activity;

    SyncPatternLoadClickListener(TDevelopmentSyncPatternInfoActivity tDevelopmentSyncPatternInfoActivity) {
        this.activity = tDevelopmentSyncPatternInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        new FetchSamplePatternTask(this.activity).execute(new String[]{""});
    }
}
