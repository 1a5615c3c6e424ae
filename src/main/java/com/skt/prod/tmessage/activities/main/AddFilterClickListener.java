/*
 * Handles a tap on the add-keyword button: the keyword field's text, with surrounding whitespace
 * trimmed, goes to the activity's addKeyword if TextValidator accepts it.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;

final class AddFilterClickListener implements View.OnClickListener {
    final TAddCustomCollectMessagesActivity activity;

    AddFilterClickListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onClick(View view) {
        String trim = this.activity.keywordEdit.getText().toString().trim();
        if (TextValidator.isNotEmpty(trim)) {
            TAddCustomCollectMessagesActivity.addKeyword(this.activity, trim);
            // The field is cleared only after a keyword was added, so rejected input stays in
            // place for editing.
            this.activity.keywordEdit.setText("");
        }
    }
}
