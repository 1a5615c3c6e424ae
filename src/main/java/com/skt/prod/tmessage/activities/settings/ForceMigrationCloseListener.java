/*
 * Finishes the force migration activity when the view it is set on is clicked, a way out without
 * starting the migration.
 */
package com.skt.prod.tmessage.activities.settings;

import android.view.View;

final class ForceMigrationCloseListener implements View.OnClickListener {

    final TForceMigrationActivity activity;

    ForceMigrationCloseListener(TForceMigrationActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
