package com.skt.prod.tmessage.push.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.skt.prod.tmessage.R;

/**
 * Shows the Google Play services error given in GOOGLE_PLAY_ERROR_CODE as a dialog; the activity
 * finishes when the dialog is dismissed.
 */
public class ResolveGCMDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int errorCode = getIntent().getIntExtra("GOOGLE_PLAY_ERROR_CODE", 3);
        // 1: missing, 2: update required, 3: disabled
        final int message;
        if (errorCode == 1) {
            message = R.string.gcm_play_services_missing;
        } else if (errorCode == 2) {
            message = R.string.gcm_play_services_update;
        } else {
            message = R.string.gcm_play_services_disabled;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(new ResolveDialogDismissListener(this));
        dialog.show();
    }
}
