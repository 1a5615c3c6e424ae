/*
 * Finishes the force migration activity whenever the dialog it is attached to is cancelled, so the
 * screen never stays open without its prompt.
 */
package com.skt.prod.tmessage.activities.settings;

import android.content.DialogInterface;

final class ForceMigrationCancelListener implements DialogInterface.OnCancelListener {

    final TForceMigrationActivity activity;

    ForceMigrationCancelListener(TForceMigrationActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
        activity.finish();
    }
}
