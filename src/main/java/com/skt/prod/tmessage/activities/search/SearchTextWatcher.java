/*
 * Reacts to each edit of the search field. It enables the clear button only while the field has
 * text, disables delete when the field is empty, and hides the result count when the text yields
 * no keywords. In every case it then asks the activity to refresh the search.
 */
package com.skt.prod.tmessage.activities.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final TSearchMainActivity activity;

    SearchTextWatcher(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public final void afterTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
            this.activity.closeButton.setEnabled(true);
        } else {
            this.activity.closeButton.setEnabled(false);
            this.activity.deleteButton.setEnabled(false);
        }

        // Non-empty text can still have no keywords. For example, " ," keeps the clear button
        // enabled but hides the count.
        if (s == null || !SearchManager.hasKeywords(s.toString())) {
            this.activity.resultCountWrapper.setVisibility(View.GONE);
        }

        this.activity.refreshSearch(true, false);
    }
}
