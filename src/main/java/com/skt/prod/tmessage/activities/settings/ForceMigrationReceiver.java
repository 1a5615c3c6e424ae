/*
 * Receives broadcasts for the force migration screen: count updates move its progress view, and a
 * completion broadcast finishes the activity. Other actions, and intents with no action, are
 * ignored.
 */
package com.skt.prod.tmessage.activities.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForceMigrationReceiver extends BroadcastReceiver {

    final TForceMigrationActivity activity;

    ForceMigrationReceiver(TForceMigrationActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;

        if ("MIGRATION_COUNT".equals(intent.getAction())) {
            // The progress view can be null, and updates that arrive then are dropped.
            if (activity.progressView != null) {
                String customMessage = intent.getStringExtra("migration_count");
                int total = intent.getIntExtra("total", 1);
                int index = intent.getIntExtra("index", 0);

                // Whole percent done; for example index 3 of total 12 gives 300 / 12 = 25, and
                // multiplying before dividing keeps that precision.
                long percent = index * 100 / total;
                activity.progressView.setProgress((int) percent);
                activity.progressView.setMigrationCountDsc(customMessage);
            }
        } else if ("MESSAGE_CATEGORIZE_COMPLETE".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
