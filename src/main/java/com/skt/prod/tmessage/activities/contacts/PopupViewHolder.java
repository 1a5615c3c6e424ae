/*
 * Holds the type, address and two button views of one contact_popup_list_item row, each found once
 * in the constructor. PopupListAdapter stores it as the row tag and refills it for each entry it
 * binds.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class PopupViewHolder {
	final ContactDetailDialog owner;

    final TextView typeText;
    final TextView addressText;
    final ImageView callButton;
    final ImageView messageButton;
    
    PopupViewHolder(ContactDetailDialog popupBox, View view) {
    	this.owner = popupBox;
        this.typeText = (TextView)view.findViewById(R.id.contact_type);
        this.addressText = (TextView)view.findViewById(R.id.contact_address);
        this.callButton = (ImageView)view.findViewById(R.id.contact_button_1);
        this.messageButton = (ImageView)view.findViewById(R.id.contact_button_2);
	}
}
