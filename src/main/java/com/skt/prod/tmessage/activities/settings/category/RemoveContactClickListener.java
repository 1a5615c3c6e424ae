/*
 * Removes its one contact, fixed when the listener is created, from the contact add screen's
 * contacts list, then redraws the screen through refreshUi.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;

import com.skt.prod.tmessage.contacts.ContactsDataModel;

final class RemoveContactClickListener implements View.OnClickListener 
{

	final ContactsDataModel contact;
	final TCategoryContactAddActivity activity;
	
	RemoveContactClickListener(TCategoryContactAddActivity activity, ContactsDataModel contact) 
	{
		this.activity = activity;
		this.contact = contact;
	}
	
	
	@Override
	public final void onClick(View v) 
	{
		this.activity.contacts.remove(this.contact);
		this.activity.refreshUi();
	}
}
