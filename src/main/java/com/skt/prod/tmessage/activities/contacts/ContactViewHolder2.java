/*
 * Holds the views of one contact_select_profile_item row, each found by id once in the
 * constructor. The select adapters store it as the row's tag and reuse it whenever the list
 * recycles that view.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.CircledImageView;

final class ContactViewHolder2 {
	final ContactsSelectAdapter owner;

	final TextView nameText;
	final TextView sectionHeader;
	final CheckBox checkBox;
	final CircledImageView avatar;
	final TextView phoneText;
	final View divider;
	
	public ContactViewHolder2(ContactsSelectAdapter adapter, View view) {
		this.owner = adapter;
		this.nameText = (TextView) view.findViewById(R.id.contact_name);
		this.sectionHeader = (TextView) view.findViewById(R.id.index);
		this.avatar = (CircledImageView) view.findViewById(R.id.contact_image);
		this.checkBox = (CheckBox) view.findViewById(R.id.contact_check);
		this.phoneText = (TextView) view.findViewById(R.id.contact_phone);
		// The divider comes from the cell_seperater id and is shown or hidden per row by
		// bindSectionHeader.
		this.divider = view.findViewById(R.id.cell_seperater);
	}
}
