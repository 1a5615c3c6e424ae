/*
 * Starts a new SyncAnalysisTask for the sync-pattern activity on each tap, with an empty argument
 * array.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class SyncPatternInfoClickListener implements View.OnClickListener {
    final TDevelopmentSyncPatternInfoActivity activity;

    SyncPatternInfoClickListener(TDevelopmentSyncPatternInfoActivity tDevelopmentSyncPatternInfoActivity) {
        this.activity = tDevelopmentSyncPatternInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        new SyncAnalysisTask(this.activity).execute(new Void[0]);
    }
}
