/*
 * Keeps the sentence edit text within one message and shows its byte count. Before each change the
 * text is saved if CarrierUtil counts it as one message; after a change that would need more, a
 * toast is shown and the saved text is put back with the cursor at its end. Empty text hides the
 * count and disables the dialog's OK button, and any other text enables it.
 */
package com.skt.prod.tmessage.activities.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.oma.CarrierUtil;

final class SentenceTextWatcher implements TextWatcher {

    final TSentencesActivity activity;
    final EditText inputField;
    final TextView countView;

    /**
     * Last text measured as a single message; null until the first such check.
     */
    String previousText;

    SentenceTextWatcher(TSentencesActivity activity_, EditText input, TextView count) {
        activity = activity_;
        inputField = input;
        countView = count;

        previousText = null;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Remembers the last text that still fits in a single message
        if(CarrierUtil.calculateLength(s)[0] == 1) previousText = s.toString();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextValidator.isEmpty(s)) {

            if(CarrierUtil.calculateLength(s)[0] != 1) {
                AppToast.showToast(R.string.settings_quick_text_max_length, Toast.LENGTH_LONG);
                // setText here runs this watcher again with the restored text, which then passes
                // the one-message check.
                inputField.setText(previousText);
                inputField.setSelection(previousText.length());
                countView.setText(TSentencesActivity.toByteCountText(previousText));
            } else {
                countView.setText(TSentencesActivity.toByteCountText(s));
            }

            if (countView.getVisibility() != View.VISIBLE) countView.setVisibility(View.VISIBLE);

            activity.editDialog.setOkEnabled(true);
        } else {
            countView.setVisibility(View.INVISIBLE);
            activity.editDialog.setOkEnabled(false);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
