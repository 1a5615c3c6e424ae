/*
 * Caps the extended compose input at 1000 characters and reports each change to the send button
 * layout's counter. beforeTextChanged saves the text as it was before each edit. On overflow,
 * onTextChanged shows a toast and then either cuts the text to 1000 characters or puts the saved
 * text back, with the caret moved to the end.
 */
package com.skt.prod.tmessage.activities.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;

final class ComposeExTextWatcher implements TextWatcher {

    final TComposeMessageViewEx view;
	/**
	 * Text before the current edit; it is null until the first change.
	 */
	String lastText;
	
	ComposeExTextWatcher(TComposeMessageViewEx view) {
		this.view = view;
		lastText = null;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		// Input is limited to 1000 characters
		if (s != null 
				&& s.toString().length() > 1000) {
            AppToast.showToast(R.string.new_message_over_digit, Toast.LENGTH_SHORT);
            // Empty saved text means the whole overflow came in one edit. For example, pasting
            // 1200 characters into an empty box keeps the first 1000. Otherwise the saved text is
            // restored and the edit is dropped.
            if (!TextValidator.isNotEmpty(lastText)) {
                String newText = s.toString().substring(0, 1000);
                // setText fires this watcher again with text inside the limit.
                view.inputBox.setText(newText);
                view.inputBox.setSelection(newText.length());
                view.sendBtnLayout.setCountOnTextChanged(s);
                // Returns early so the count call below does not run a second time for this edit.
                return;
            } else {
                view.inputBox.setText(lastText);
                final Editable content = view.inputBox.getText();
                view.inputBox.setSelection(content.length());
            }
		}

        // In the restore branch, execution falls through to here and reports s.
        view.sendBtnLayout.setCountOnTextChanged(s);

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastText = s.toString();
	}

	@Override
	public final void afterTextChanged(Editable s) {
        view.sendBtnLayout.setCountAfterTextChanged(s);
	}

}
