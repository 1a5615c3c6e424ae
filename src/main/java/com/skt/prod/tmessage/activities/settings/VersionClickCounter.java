/*
 * Counts throttled taps on the current version text and opens a password dialog once enough have
 * been made; DevPasswordListener checks the entered password and reaches the activity through this
 * counter.
 */
package com.skt.prod.tmessage.activities.settings;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.activities.widget.CustomDialog;
import com.skt.prod.tmessage.activities.widget.TEditText;

final class VersionClickCounter extends ThrottledClickListener {

    final TVersionInfoActivity activity;
    private int clickCount = 0;

    VersionClickCounter(TVersionInfoActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onThrottledClick(View v) {
        // The count is not reset, so after 20 taps each further tap builds and shows a fresh
        // dialog.
        clickCount = clickCount + 1;
        // From the 20th tap on, a password dialog for the developer settings is shown
        if (clickCount >= 20) {
            CustomDialog passwordDialog = new CustomDialog(activity);
            final TEditText passwordInput = new TEditText(activity);

            passwordDialog.listener = new DevPasswordListener(this, passwordInput, passwordDialog);
            passwordDialog.setCustomView(passwordInput);
            passwordDialog.show();
        }
    }
}
