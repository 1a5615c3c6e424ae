/*
 * Passes ContactSelectAdapter's delete-button callback on to the contact add screen: the chosen
 * contact goes to the static TCategoryContactAddActivity.showDeleteDialog together with the
 * activity.
 */
package com.skt.prod.tmessage.activities.settings.category;

import com.skt.prod.tmessage.contacts.ContactsDataModel;

final class ContactAddSelectionListener implements ContactSelectListener
{
	final TCategoryContactAddActivity activity;
	
	ContactAddSelectionListener(TCategoryContactAddActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onContactSelected(ContactsDataModel contact) 
	{
		TCategoryContactAddActivity.showDeleteDialog(this.activity, contact);
	}
}
