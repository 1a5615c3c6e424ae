/*
 * Checks the text typed into the developer password dialog and, on a match, opens the development
 * settings screen from the version info activity that VersionClickCounter holds.
 * VersionClickCounter builds this listener with the same input and dialog it shows, so the dialog
 * is closed here whichever way the check goes.
 */
package com.skt.prod.tmessage.activities.settings;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.development.TDevelopmentSettingsActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.CustomDialog;
import com.skt.prod.tmessage.activities.widget.TEditText;
import com.skt.prod.tmessage.application.TApplication;

final class DevPasswordListener extends ThrottledClickListener {

    final VersionClickCounter clickCounter;
    final TEditText passwordInput;
    final CustomDialog passwordDialog;

    DevPasswordListener(VersionClickCounter counter, TEditText input, CustomDialog dialog) {
        clickCounter = counter;
        passwordInput = input;
        passwordDialog = dialog;
    }

    @Override
    public final void onThrottledClick(View v) {
        // Read at click time, so the check sees whatever the user typed last.
        final String password = passwordInput.getText().toString();

        // The expected password is a string resource and equals is called on it, so an empty input
        // simply fails the match.
        if (TApplication.getInstance().getString(R.string.test_string).equals(password)) {
            Intent intent = new Intent(clickCounter.activity, TDevelopmentSettingsActivity.class);
            clickCounter.activity.startActivity(intent);
        } else {
            AppToast.showToast("Invalid password", Toast.LENGTH_LONG);
        }
        passwordDialog.dismiss();
    }
}
