/*
 * Dismisses the dialog it was built with when clicked, with no further effect on the settings
 * activity.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class CancelDialogListener implements View.OnClickListener {
    final TDevelopmentSettingsActivity activity;
    final BaseDialog dialog;

    CancelDialogListener(TDevelopmentSettingsActivity tDevelopmentSettingsActivity, BaseDialog dialog) {
        this.activity = tDevelopmentSettingsActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
