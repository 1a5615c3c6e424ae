package com.skt.prod.tmessage.activities.contacts;

/**
 * Runnable that calls ContactDetailDialog.onEntriesLoaded with the loader's dialog when it runs.
 */
final class ContactsRefreshRunnable implements Runnable {
	final ContactDetailLoader activity;

	ContactsRefreshRunnable(ContactDetailLoader activity) {
        this.activity = activity;
    }
	
	@Override
	public final void run() {
		ContactDetailDialog.onEntriesLoaded(activity.dialog);
	}
}
