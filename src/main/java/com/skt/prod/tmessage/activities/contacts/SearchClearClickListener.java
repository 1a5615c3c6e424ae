/*
 * Handles clicks that clear the search: it empties the activity's search field by setting its text
 * to an empty string, and does nothing when the field is null.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
	final TBaseContactsSelectActivity activity;

	SearchClearClickListener(TBaseContactsSelectActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final void onClick(View v) {
		if (activity.searchEditText != null) {
			activity.searchEditText.setText("");
		}
	}
}
