/*
 * Listens for two broadcasts on behalf of the migration activity. OEM_DB_MIGRATION_COMPLETE calls
 * onMigrationFinished. MIGRATION_COUNT updates the progress view, but only while that view exists.
 */
package com.skt.prod.tmessage.activities.begin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MigrationProgressReceiver extends BroadcastReceiver
{
    final TMigrationActivity activity;

    MigrationProgressReceiver(TMigrationActivity activity_)
    {
        super();
        activity = activity_;
    }

    public final void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getAction() != null)
            if("OEM_DB_MIGRATION_COMPLETE".equals(intent.getAction()))
                TMigrationActivity.onMigrationFinished(activity);
            else if("MIGRATION_COUNT".equals(intent.getAction()) && activity.progressView != null)
            {
                String message = intent.getStringExtra("migration_count");
                int total = intent.getIntExtra("total", 1);
                int index = intent.getIntExtra("index", 0);
                // Integer percentage, for example index 37 of total 120 gives 3700 / 120 = 30. A
                // missing total defaults to 1, but an explicit total of 0 throws
                // ArithmeticException.
                int percentage = (index * 100) / total;
                activity.progressView.setProgress(percentage);
                activity.progressView.setMigrationCountDsc(message);
            }
	}
}
