/*
 * Keeps the category name on one line. After each edit, text containing "\n" has the system line
 * separator replaced by spaces and is written back into the field.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.text.Editable;
import android.text.TextWatcher;

import com.skt.prod.comm.lib.util.TextValidator;

/**
 * 카테고리 이름 편집 줄바꿈 제거 워처
 */
final class CategoryNewlineWatcher implements TextWatcher {
    final TCategorySettingsActivity activity;
    String lastText;
    int cursorPos;

    CategoryNewlineWatcher(TCategorySettingsActivity a) {
        activity = a;
        cursorPos = 0;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
        cursorPos = activity.categoryNameEdit.getSelectionStart();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString();

        if (TextValidator.contains(text, "\n")) {
            String newText = text.replace(System.getProperty("line.separator"), " ");
            activity.categoryNameEdit.setText(newText);
        }

        // Runs after every change, not just newline removals, so the OK button always follows the
        // current name.
        activity.updateOkButtonState();
    }
}
