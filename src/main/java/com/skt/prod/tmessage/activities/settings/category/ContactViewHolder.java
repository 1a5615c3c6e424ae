/*
 * Holds the views of one ContactSelectAdapter row, each found once per inflated row. The
 * constructor also fixes the row's mode: it hides the check box and shows the delete button. The
 * shared contact row layout therefore acts as a list of removable contacts rather than a picker.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.CircledImageView;

final class ContactViewHolder 
{
	final TextView nameView;
	final TextView indexView;
	final CircledImageView imageView;
	final CheckBox checkBox;
	final TextView phoneView;
	final TextView deleteButton;
	
	final ContactSelectAdapter adapter;
	
	public ContactViewHolder(ContactSelectAdapter adapter, View view) 
	{
		this.adapter = adapter;
		this.nameView = (TextView)view.findViewById(R.id.contact_name);
		this.indexView = (TextView)view.findViewById(R.id.index);
		this.imageView = (CircledImageView)view.findViewById(R.id.contact_image);
		this.checkBox = (CheckBox)view.findViewById(R.id.contact_check);
		this.phoneView = (TextView)view.findViewById(R.id.contact_phone);
		this.deleteButton = (TextView)view.findViewById(R.id.delete_btn);
		this.checkBox.setVisibility(View.GONE);
		this.deleteButton.setVisibility(View.VISIBLE);
	}
}
