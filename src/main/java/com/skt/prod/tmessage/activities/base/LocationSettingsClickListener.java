/*
 * Opens the system location source settings screen for a result with request code 1007, so the
 * activity can react in onActivityResult when the user returns.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.Intent;
import android.view.View;

final class LocationSettingsClickListener implements View.OnClickListener {
    final TBaseWriteMessageActivity activity;

    LocationSettingsClickListener(final TBaseWriteMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.activity.startActivityForResult(intent, 1007);
    }
}
