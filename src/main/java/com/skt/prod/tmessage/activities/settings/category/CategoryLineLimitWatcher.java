/*
 * Keeps the category message edit field to at most four lines. beforeTextChanged saves the text
 * and cursor, onTextChanged flags an edit that inserted exactly one newline, and afterTextChanged
 * acts when the line count goes over four: it restores the saved text for a newline, or trims the
 * new text otherwise. In both cases it shows the over-limit toast, and every change ends by
 * refreshing the OK button.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

/**
 * 카테고리 메시지 에딧 4줄 제한 워처
 */
final class CategoryLineLimitWatcher implements TextWatcher {
    final TCategorySettingsActivity activity;
    String lastText;
    /**
     * Set only when the inserted span is exactly "\n"; cleared at the end of every
     * afterTextChanged, so it never carries over to the next edit.
     */
    Boolean pendingNewline;
    int cursorPos;

    CategoryLineLimitWatcher(TCategorySettingsActivity a) {
        activity = a;
        lastText = "";
        pendingNewline = false;
        cursorPos = 0;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
        cursorPos = activity.customMessageEdit.getSelectionStart();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        CharSequence changed = s.subSequence(start, start + count);
        if (changed.toString().equals("\n")) {
            pendingNewline = true;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String newText = s.toString();

        if (activity.customMessageEdit.getLineCount() > 4) {
            if (pendingNewline) {
                activity.customMessageEdit.setText(lastText);
                // Puts back the pre-edit text with the cursor one step before where it was,
                // clamped to 0..length; e.g. a saved cursor of 10 gives 9, and a saved cursor of 0
                // gives 0.
                activity.customMessageEdit.setSelection(Math.max(0, Math.min(lastText.length(), cursorPos - 1)));
            } else {
                if (newText.endsWith("\n")) {
                    newText = newText.substring(0, newText.length() - 1);
                } else {
                    // If trimming leaves the text equal to the pre-edit snapshot, one more
                    // trailing character is dropped so the result differs from what overflowed.
                    newText = TCategorySettingsActivity.trimPromotionText(newText);
                    if (lastText.equals(newText)) {
                        newText = newText.substring(0, newText.length() - 1);
                    }
                }
                activity.customMessageEdit.setText(newText);
                activity.customMessageEdit.setSelection(activity.customMessageEdit.length());
            }
            AppToast.showToast(R.string.new_message_over_digit, Toast.LENGTH_SHORT);
        }

        pendingNewline = false;
        activity.updateOkButtonState();
    }
}
