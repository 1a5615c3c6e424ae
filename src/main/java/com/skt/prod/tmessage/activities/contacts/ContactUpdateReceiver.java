/*
 * Broadcast receiver bound to one groups fragment; each delivery calls reloadGroups without
 * reading the intent.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the group list on "CONTACT_UPDATE".
 */
final class ContactUpdateReceiver extends BroadcastReceiver {
	final TGroupsTapFragment fragment;

	ContactUpdateReceiver(TGroupsTapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// No action check here, so the registration's filter alone decides which broadcasts
		// reload.
		fragment.reloadGroups();
	}
}
