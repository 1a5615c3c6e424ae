/*
 * Hides the keyboard on any editor action from the search field. It returns false, so the default
 * handling of that action still runs afterward.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final TSearchMainActivity activity;

    EditorActionListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        this.activity.hideKeyboard();
        return false;
    }

}
