/*
 * Sends the user to the app's store page from the version info screen, through the button that
 * refreshVersionInfo enables only when an update is needed.
 */
package com.skt.prod.tmessage.activities.settings;

import android.content.Intent;
import android.view.View;

import com.skt.prod.tmessage.attachment.AppUtils;

final class RateAppClickListener implements View.OnClickListener {

    final TVersionInfoActivity activity;

    RateAppClickListener(TVersionInfoActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        // Any exception while building or starting the store intent is swallowed, so the click
        // then does nothing.
        try {
            Intent intent = AppUtils.getStoreIntent(activity.getPackageName(), "STORE_APP_ID");
            // A null intent means no store link was built, and nothing is started.
            if (intent != null) activity.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
