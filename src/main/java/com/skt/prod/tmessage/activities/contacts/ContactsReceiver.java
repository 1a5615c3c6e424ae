/*
 * Broadcast receiver that routes by intent action to its contacts fragment, handing the whole
 * intent on for search results.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "CONTACT_UPDATE" reloads the contact list; "OBSERVER_CONTACT_SEARCH_COMPLETE" shows the search
 * result the intent carries.
 */
final class ContactsReceiver extends BroadcastReceiver {
	final TContactsTabFragment fragment;

	ContactsReceiver(TContactsTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getAction is read straight off the intent, and actions other than these two are ignored.
		if ("CONTACT_UPDATE".equals(intent.getAction())) {
			fragment.reloadList();
		} else if ("OBSERVER_CONTACT_SEARCH_COMPLETE".equals(intent.getAction())) {
			fragment.onSearchComplete(intent);
		}
	}
}
