/*
 * Serves as the OK action of the dialog shown when location providers are off, opening the system
 * location settings screen through startActivityForResult with request code 1007.
 */
package com.skt.prod.tmessage.activities.location;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class LocationSettingsClickListener implements View.OnClickListener {
    final TLocationActivity activity;

    LocationSettingsClickListener(TLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 1007);
    }
}
