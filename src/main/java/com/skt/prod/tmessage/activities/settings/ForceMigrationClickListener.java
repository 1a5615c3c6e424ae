package com.skt.prod.tmessage.activities.settings;

import android.view.View;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * Start button of the force migration screen.
 */
final class ForceMigrationClickListener implements View.OnClickListener {
    final TForceMigrationActivity activity;

    ForceMigrationClickListener(TForceMigrationActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View v) {

        // With no network, shows a toast and closes the screen without starting anything.
        if (!NetworkHelper.isNetworkAvailable()) {
            AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
            activity.finish();
            return;
        }

        // The categorizing flag stops a second run while one is in progress; the migration is started
        // and the confirm dialog released, so later pauses keep the screen open.
        if (!AppPreferences.getInstance().getBoolean("preference_key_is_categorizing", false)) {
            activity.startMigration();
            activity.dialog = null;
        } else {
            // If categorizing is already running, shows a toast and closes the screen.
            AppToast.showToast(R.string.categorizing_toast, Toast.LENGTH_SHORT);
            activity.finish();
        }
    }
}
