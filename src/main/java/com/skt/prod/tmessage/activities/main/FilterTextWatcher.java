/*
 * Watches the keyword field. It applies a 10-character limit through MaxLengthTextWatcher, enables
 * the add-keyword button only for non-blank text while fewer than 3 keywords exist, and updates
 * the character counter.
 */
package com.skt.prod.tmessage.activities.main;

import android.text.Editable;
import android.widget.EditText;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.MaxLengthTextWatcher;

final class FilterTextWatcher extends MaxLengthTextWatcher {
    final TAddCustomCollectMessagesActivity activity;

    FilterTextWatcher(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity, EditText editText, String toastMessage) {
        super(editText, 10, toastMessage);
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean enabled = false;
        // When enforceMaxLength returns true, the length and blankness are read from keywordEdit
        // instead of editable; both branches apply the same enable rule and counter.
        if (enforceMaxLength(editable)) {
            this.activity.addKeywordButton.setEnabled((this.activity.keywordEdit.length() <= 0 || this.activity.editingFilter.keywords.size() >= 3 || TextValidator.isBlank((CharSequence) this.activity.keywordEdit.getText().toString())) ? false : true);
            // The counter is formatted with the current length and the limit; for example, 4
            // characters give format(4, 10).
            this.activity.keywordCountText.setText(String.format(this.activity.getString(R.string.edit_text_count_format), new Object[]{Integer.valueOf(this.activity.keywordEdit.length()), 10}));
            return;
        }
        // For example, "ab" with 2 keywords enables the button, "ab" with 3 keywords disables it,
        // and spaces only disable it.
        if (editable.length() > 0 && this.activity.editingFilter.keywords.size() < 3 && !TextValidator.isBlank((CharSequence) editable.toString())) {
            enabled = true;
        }
        this.activity.addKeywordButton.setEnabled(enabled);
        this.activity.keywordCountText.setText(String.format(this.activity.getString(R.string.edit_text_count_format), new Object[]{Integer.valueOf(editable.length()), 10}));
    }
}
