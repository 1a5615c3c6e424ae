/*
 * Item click listener that takes the SyncPatternInfo at the clicked position from the activity's
 * result adapter and opens the activity's pattern detail dialog for it.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.AdapterView;

final class PatternItemClickListener implements AdapterView.OnItemClickListener {
    final TDevelopmentSyncPatternInfoActivity activity;

    PatternItemClickListener(TDevelopmentSyncPatternInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SyncPatternInfo info = activity.resultAdapter.getItem(position);
        TDevelopmentSyncPatternInfoActivity.showPatternDetailDialog(activity, info);
    }

}
