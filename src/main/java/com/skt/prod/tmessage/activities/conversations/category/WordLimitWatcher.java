/*
 * Caps an EditText at 10 characters and keeps a counter view showing the current length against
 * that limit. Longer text is cut back, written into the field, the cursor is moved to the end and
 * a toast is shown.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;

final class WordLimitWatcher implements TextWatcher {
	final TCardSummaryActivity activity;
	final EditText editField;
	final TextView countView;
	
	// 변경 전 텍스트
	String lastText = null;
	
	WordLimitWatcher(TCardSummaryActivity activity, EditText editField, TextView countView) {
		this.activity = activity;
		this.editField = editField;
		this.countView = countView;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastText = s.toString();
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	@Override
	public void afterTextChanged(Editable s) {
		final int LIMIT = 10;
		String text = s.toString();
		
		// For example, pasting 13 characters keeps the first 10 and the counter shows 10 of 10.
		if (text.length() > LIMIT) {
			text = text.substring(0, LIMIT);
			// setText calls this watcher again; that pass sees exactly 10 characters and takes the
			// else branch, so the recursion stops after one level.
			editField.setText(text);
			// Needed because setText moves the cursor to the start.
			editField.setSelection(text.length());
			countView.setText(String.format(TApplication.getInstance().getResources().getString(R.string.edit_word_format), text.length(), LIMIT));
			AppToast.showToast(R.string.new_message_over_digit, Toast.LENGTH_SHORT);
		} else {
			countView.setText(String.format(TApplication.getInstance().getResources().getString(R.string.edit_word_format), text.length(), LIMIT));
		}
	}
}
