/*
 * Bound to one contact row's delete button. It forwards that row's contact to the adapter's
 * listener, reading the listener at click time, and does nothing while no listener is set.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;

import com.skt.prod.tmessage.contacts.ContactsDataModel;

final class ContactItemClickListener implements View.OnClickListener 
{
	final ContactsDataModel contact;
	final ContactSelectAdapter adapter;
	
	ContactItemClickListener(ContactSelectAdapter adapter, ContactsDataModel contact) 
	{
		this.adapter = adapter;
		this.contact = contact;
	}
	
	
	@Override
	public final void onClick(View v) 
	{
		if (this.adapter.listener != null) 
		{
			this.adapter.listener.onContactSelected(this.contact);
		}
	}
}
