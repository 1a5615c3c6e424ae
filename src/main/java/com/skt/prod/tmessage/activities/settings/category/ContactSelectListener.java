/*
 * Callback that ContactSelectAdapter calls with the contact whose delete button was tapped.
 */
package com.skt.prod.tmessage.activities.settings.category;

import com.skt.prod.tmessage.contacts.ContactsDataModel;

public interface ContactSelectListener 
{
	void onContactSelected(ContactsDataModel contact);
}
