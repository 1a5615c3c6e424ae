/*
 * Watches the number input on the blocked-number screen. It caps length through
 * MaxLengthTextWatcher. Text that NumberValidator does not accept as a typed number is rejected by
 * restoring the text seen before the edit. After each change, the activity refreshes its add
 * button state.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.MaxLengthTextWatcher;

final class SpamNumberTextWatcher extends MaxLengthTextWatcher {
    private String previousText;
    final TSpamNumberActivity activity;

    public SpamNumberTextWatcher(TSpamNumberActivity spamNumberActivity, EditText editText, String toastMessage) {
        // 21 is passed as the maximum length, together with the toast message.
        super(editText, 21, toastMessage);
        this.activity = spamNumberActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        super.beforeTextChanged(charSequence, start, count, after);
        // The text is saved before each edit so that a rejected edit can be undone in
        // afterTextChanged.
        this.previousText = charSequence.toString();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // When the length check handles the edit, number validation is skipped and only the button
        // state is refreshed.
        if (enforceMaxLength(editable)) {
            this.activity.updateAddButtonState();
            return;
        }
        if (!NumberValidator.isTypedNumber(editable.toString())) {
            AppToast.showToast(R.string.setting_spam_add_fail, Toast.LENGTH_SHORT);
            this.activity.numberInput.setText(this.previousText);
            // The cursor is moved to the end of the restored text.
            this.activity.numberInput.setSelection(this.activity.numberInput.length());
        }
        this.activity.updateAddButtonState();
    }
}
