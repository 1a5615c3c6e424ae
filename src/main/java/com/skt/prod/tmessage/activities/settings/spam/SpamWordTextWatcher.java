/*
 * Enables the spam word screen's add button only while the input has at least two characters and
 * is not blank. The other two callbacks do nothing.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.text.Editable;
import android.text.TextWatcher;

import com.skt.prod.comm.lib.util.TextValidator;

final class SpamWordTextWatcher implements TextWatcher {
    final TSpamWordActivity activity;

    SpamWordTextWatcher(TSpamWordActivity tSpamWordActivity) {
        this.activity = tSpamWordActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence != null) {
            // For example, "a" or two spaces disable the button, while "ab" enables it. A null
            // sequence leaves the button as it was.
            if (charSequence.length() < 2 || TextValidator.isBlank((CharSequence) charSequence.toString())) {
                this.activity.addButton.setEnabled(false);
            } else {
                this.activity.addButton.setEnabled(true);
            }
        }
    }
}
