/*
 * Enforces a length limit on the type-name field. Before each edit it saves the text while the
 * first slot of CarrierUtil.calculateLength is 1. After the edit it rolls back to that saved text
 * when the slot is anything else. It also keeps the byte-count label and the dialog's OK button in
 * step with whether the field is empty.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.CarrierUtil;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class LengthLimitWatcher implements TextWatcher {
	/**
	 * Last text whose measured first slot was 1; null until beforeTextChanged sees such a text.
	 */
	String previousText;

	// refs
	final TFavoriteMainActivity activity;
	final EditText editText;
	final TextView countView;

	LengthLimitWatcher(final TFavoriteMainActivity activity,
			final EditText editText, final TextView countView) {
		super();
		this.activity = activity;
		this.editText = editText;
		this.countView = countView;
		this.previousText = null;
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
		if (CarrierUtil.calculateLength(s)[0] == 1) {
			this.previousText = s.toString();
		}
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// 1. 글자 제한 체크
		if (!TextValidator.isEmpty(s)) {
			// Empty text is not measured; it hides the count with INVISIBLE, which keeps its
			// space, and disables OK.
			final int[] measured = CarrierUtil.calculateLength(s);
			// On rollback previousText must be non-null, since its length is used for the cursor.
			// The setText call runs this watcher again with the restored text.
			if (measured[0] != 1) {
				AppToast.showToast(
						com.skt.prod.tmessage.R.string.favorite_type_max_length,
						Toast.LENGTH_LONG);
				// 이전 상태로
				this.editText.setText(this.previousText);
				this.editText.setSelection(this.previousText.length());
				this.countView.setText(TFavoriteMainActivity.getByteCountText(this.previousText));
			} else {
				this.countView.setText(TFavoriteMainActivity.getByteCountText(s));
			}

			if (this.countView.getVisibility() != View.VISIBLE) {
				this.countView.setVisibility(View.VISIBLE);
			}

			// 유효한 경우
			this.activity.dialog.setOkEnabled(true);
		} else {
			// 유효하지 않은 경우
			this.countView.setVisibility(View.INVISIBLE);
			this.activity.dialog.setOkEnabled(false);
		}
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		// do nothing
	}
}
