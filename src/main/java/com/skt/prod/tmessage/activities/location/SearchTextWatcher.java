/*
 * Keeps the search box's buttons in step with its text: any text shows the close button in place
 * of the search icon. Clearing the text, including the close button's setText(""), hides the
 * suggestion panel and empties the activity's items; only afterTextChanged does work.
 */
package com.skt.prod.tmessage.activities.location;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final TLocationActivity activity;

    SearchTextWatcher(TLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String query = editable.toString();
        if (query.isEmpty()) {
            activity.closeSearchButton.setVisibility(View.GONE);
            activity.searchIconButton.setVisibility(View.VISIBLE);
            activity.suggestionContainer.setVisibility(View.GONE);
            activity.items.clear();
        } else {
            activity.closeSearchButton.setVisibility(View.VISIBLE);
            activity.searchIconButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }
}
