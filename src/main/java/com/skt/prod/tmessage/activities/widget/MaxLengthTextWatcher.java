/*
 * Keeps an EditText's text within a length limit. beforeTextChanged snapshots the old text, and
 * afterTextChanged rejects any change that ends up too long by putting back that snapshot, or a
 * truncated copy when there was none, with an optional toast.
 */
package com.skt.prod.tmessage.activities.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;

public class MaxLengthTextWatcher implements TextWatcher {
    private String beforeStr;
    private final EditText editText;
    /**
     * Zero or negative turns the limit off.
     */
    private final int maxLength;
    private final String toastMessage;

    public MaxLengthTextWatcher(EditText editText, int _maxLength, String _toastMessage) {
        this.editText = editText;
        this.maxLength = _maxLength;
        this.toastMessage = _toastMessage;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        enforceMaxLength(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.beforeStr = s.toString();
    }

    // Restores the previous text (or truncates) once the limit is exceeded; returns true if the text was replaced.
    public final boolean enforceMaxLength(Editable s) {
        if (this.maxLength > 0 && s.toString().length() > this.maxLength) {
            int currentSelection = this.editText.getSelectionStart();
            boolean modified = false;
            // Text equal to the snapshot means nothing new was typed, so nothing is replaced and
            // the result is false.
            if (!s.toString().equals(this.beforeStr)) {
                if (!TextValidator.isBlank((CharSequence) this.toastMessage)) {
                    AppToast.showToast(this.toastMessage, Toast.LENGTH_SHORT);
                }
                // Detaching the watcher stops setText from re-entering this method while the text
                // is replaced.
                this.editText.removeTextChangedListener(this);
                if (TextValidator.isEmpty((CharSequence) this.beforeStr)) {
                    this.editText.setText(s.toString().substring(0, this.maxLength));
                } else {
                    this.editText.setText(this.beforeStr);
                }
                this.editText.addTextChangedListener(this);
                modified = true;
            }
            try {
                // Puts the cursor one before its old place; if that position is out of range, for
                // example -1 from a cursor at 0, the catch moves it to the end.
                this.editText.setSelection(currentSelection - 1);
                return modified;
            } catch (Exception e) {
                this.editText.setSelection(this.editText.length());
                return modified;
            }
        } else {
            return false;
        }
    }
}
