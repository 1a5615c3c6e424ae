/*
 * On click, opens the system settings page for this app's own details. If no activity handles that
 * action, it falls back to the general application-management settings screen. Both screens are
 * started for a result with the same request code.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * 应用设置点击监听器
 */
final class AppSettingsClickListener implements View.OnClickListener {

    final Activity activity;
    final int requestCode;

    AppSettingsClickListener(Activity activity) {
        this.activity = activity;
        // Fixed code that the activity receives in onActivityResult when the settings screen
        // returns.
        this.requestCode = 10;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException anfe) {
            // Reached only when the details screen cannot be resolved. An exception thrown here is
            // not caught by the sibling catch below.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Nothing
        }
    }

}
