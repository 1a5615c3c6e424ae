package com.skt.prod.tmessage.activities.favorite;

import android.view.View;
import android.widget.EditText;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.model.TypeDisplay;

/**
 * Saves the edited type name, either as a new type or over the existing one, then closes the dialog.
 */
final class SaveSentenceClickListener implements View.OnClickListener {
	final TFavoriteMainActivity activity;
	final EditText editText;
	final TypeDisplay sentence;
	final boolean saveAsNew;

	SaveSentenceClickListener(final TFavoriteMainActivity activity,
			final EditText editText, final TypeDisplay sentence,
			final boolean saveAsNew) {
		super();
		this.activity = activity;
		this.editText = editText;
		this.sentence = sentence;
		this.saveAsNew = saveAsNew;
	}

	@Override
	public final void onClick(final View v) {
		final String newName = this.editText.getText().toString();
		// An empty name saves nothing and leaves the list and the dialog as they are.
		if (TextValidator.isEmpty((CharSequence) newName)) {
			return;
		}

		// The name is written into the passed object itself before it is stored.
		this.sentence.dispName = newName;
		if (this.saveAsNew) {
			// create
			this.sentence.type = System.currentTimeMillis();
			TransactionManager.getInstance().saveRecord(this.sentence);
		} else {
			// update
			TransactionManager.getInstance().updateRecord(this.sentence);
		}

		this.activity.dialog.dismiss();
		this.activity.refreshList();
	}
}
