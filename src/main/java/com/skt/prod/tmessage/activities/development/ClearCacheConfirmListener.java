/*
 * Handles the confirm tap of a dialog. It shows a progress dialog, starts ClearCacheTask on a new
 * thread, and dismisses the confirmation dialog without waiting for the task to finish.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class ClearCacheConfirmListener implements View.OnClickListener {
    final TDevelopmentSettingsActivity activity;
    final BaseDialog dialog;

    ClearCacheConfirmListener(TDevelopmentSettingsActivity tDevelopmentSettingsActivity, BaseDialog dialog) {
        this.activity = tDevelopmentSettingsActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The progress dialog opened here is closed later by ClearCacheUiRunnable, once the backup
        // returns.
        this.activity.showProgressDialog("복사중");
        new Thread(new ClearCacheTask(this)).start();
        this.dialog.dismiss();
    }
}
