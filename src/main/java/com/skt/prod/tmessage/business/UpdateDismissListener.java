/*
 * Handles the update dialog closing: it records the latest app version as checked, sends message
 * 1199 to the notification handler, and for a forced update finishes the app's activities and ends
 * the process 500 ms later. It always sets owner.updateDialog back to null so showUpdateDialog can
 * open a new one.
 */
package com.skt.prod.tmessage.business;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;

import com.skt.prod.tmessage.business.notification.MessageNotificationManager;

final class UpdateDismissListener implements DialogInterface.OnDismissListener {

    final AppStateManager owner;
    final int updateType;
    final Activity activity;

    UpdateDismissListener(AppStateManager owner, int updateType, Activity activity) {
        super();

        this.owner = owner;
        this.updateType = updateType;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppPreferences.getInstance().set("preference_key_app_update_checked", (Object) AppPreferences.getInstance().getAppLatestVersion());
        MessageNotificationManager.getInstance().handler.sendEmptyMessage(1199);

        // Update type 0 is a forced update: close the app.
        if (this.updateType == 0) {
            // finishAffinity exists only from Jelly Bean; older devices rely on the process kill
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.activity.finishAffinity();
            }

            (new Handler()).postDelayed(new ProcessKillRunnable(this), 500L);
        }

        this.owner.updateDialog = null;
    }
}
