/*
 * Connects the suggestion list to the recipient field.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.contacts.ContactsDataModel;

/**
 * Adds the suggested contact that was tapped as a recipient.
 */
final class ContactClickListener implements AdapterView.OnItemClickListener {
	final NewMessageActivity activity;

	ContactClickListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes suggestionAdapter, so the list this listener is set on must be
		// backed by that adapter.
		this.activity.addSearchedContact((ContactsDataModel) this.activity.suggestionAdapter.getItem(position));
	}
}
