/*
 * Text watcher for a field in TAddCustomCollectMessagesActivity. It applies a 10-character limit
 * through MaxLengthTextWatcher, which shows the given toast message, and shows the name clear
 * button only while the field holds text.
 */
package com.skt.prod.tmessage.activities.main;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.skt.prod.tmessage.activities.widget.MaxLengthTextWatcher;

final class CollectTextWatcher extends MaxLengthTextWatcher {
    final TAddCustomCollectMessagesActivity activity;

    CollectTextWatcher(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity, EditText editText, String toastMessage) {
        // 10 is passed to MaxLengthTextWatcher as the limit, together with the toast message it
        // uses.
        super(editText, 10, toastMessage);
        this.activity = tAddCustomCollectMessagesActivity;
    }

    /**
     * Both empty overrides replace the base class versions, so only afterTextChanged reacts to
     * edits.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The length below is read after enforceMaxLength has had a chance to change the text.
        enforceMaxLength(editable);
        int length = editable.length();
        int visibility = View.VISIBLE;
        // The clear button shows only with text; INVISIBLE hides it but keeps its space.
        if (length <= 0) {
            visibility = View.INVISIBLE;
        }
        this.activity.nameClearButton.setVisibility(visibility);
    }
}
