/*
 * A broadcast receiver that holds the development settings activity. onReceive reads the action
 * only when the intent is non-null.
 */
package com.skt.prod.tmessage.activities.development;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SettingsReceiver extends BroadcastReceiver {
    final TDevelopmentSettingsActivity activity;

    SettingsReceiver(TDevelopmentSettingsActivity tDevelopmentSettingsActivity) {
        this.activity = tDevelopmentSettingsActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            intent.getAction();
        }
    }
}
