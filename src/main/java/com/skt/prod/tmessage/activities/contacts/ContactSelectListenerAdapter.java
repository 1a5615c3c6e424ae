/*
 * Implements ContactSelectListener by passing each reported selected count straight to the
 * activity's updateSelectedCount.
 */
package com.skt.prod.tmessage.activities.contacts;

final class ContactSelectListenerAdapter implements ContactSelectListener {
	final TBaseContactsSelectActivity activity;

	ContactSelectListenerAdapter(TBaseContactsSelectActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final void onContactSelected(int selectedCount) {
		activity.updateSelectedCount(selectedCount);
	}
}
