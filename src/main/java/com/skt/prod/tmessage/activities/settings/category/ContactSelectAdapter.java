/*
 * Lists a category's contacts, each row with a photo, a name, a number and a delete button.
 * getView resolves the row's address through ContactsCache to get the display name and the photo
 * source, and asks ImageLoader to fill the photo. It then wires the delete button to a
 * ContactItemClickListener, which calls the adapter's listener field. The count comes from the
 * contacts list given to the constructor, which is the same list the base class gets.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

import java.util.ArrayList;

final class ContactSelectAdapter extends ArrayAdapter
{
	private static String defaultText = "";
	
	private final int layoutResId;
	
	/**
	 * Set by the owning screen; while it is null, taps on the delete button are ignored.
	 */
	ContactSelectListener listener;
	private ArrayList contacts;
	private LayoutInflater inflater;
	

	@Override
	public final int getCount() 
	{
		return this.contacts.size();
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		ContactsDataModel dataModel;
		if(row == null)
		{
			// The holder is built once per inflated row and stored as its tag, so recycled rows
			// skip the view lookups.
			row = this.inflater.inflate(this.layoutResId, null);
			row.setTag(new ContactViewHolder(this, row));
		}
		dataModel = (ContactsDataModel)this.contacts.get(position);
		ContactViewHolder holder = (ContactViewHolder)row.getTag();
		
		MessageContactsDataModel messageContact = ContactsCache.getInstance().resolveMessageContact(dataModel.getAddress());
		
		ImageRequest request;
		
		// A blank extra info loads the photo by address and contact id; otherwise a named request
		// is built from the extra info and the display name.
		if(TextValidator.isBlank(messageContact.getExtraInfo()))
		{
			request = ImageRequestFactory.createRequest(holder.imageView, messageContact.getAddress(), messageContact.getContactId(), false);
		}else{
			request = ImageRequestFactory.createNamedRequest(holder.imageView, messageContact.getExtraInfo(), messageContact.getDisplayName());
		}
		ImageLoader.getInstance().display(request);
		
		// The user's own number shows the localized myself label only when it is not saved as a
		// contact; a saved own number shows its contact name.
		if (AppUtils.isOwnPhoneNumber(dataModel.getAddress()) && ContactsCache.getInstance().findContactExact(dataModel.getAddress()) == null) 
		{
            holder.nameView.setText(this.getContext().getString(R.string.myself));
        }
		else
		{
			holder.nameView.setText(messageContact.getDisplayName());
		}
		holder.phoneView.setText(dataModel.getDisplayNumber());
		// A new listener is set on each bind, so a recycled button always reports the contact now
		// shown in its row.
		holder.deleteButton.setOnClickListener(new ContactItemClickListener(this, dataModel));
		return row;
	}
	
	public ContactSelectAdapter(Context context, ArrayList contacts) 
	{
		super(context, R.layout.contact_select_profile_item, contacts);
		this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
				
		this.layoutResId = R.layout.contact_select_profile_item;
		this.contacts = contacts;
	}
	
}
