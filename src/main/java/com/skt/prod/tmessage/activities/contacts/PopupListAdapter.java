/*
 * Adapter that lists a ContactDetailDialog's entries, reading them straight from the dialog's
 * entries list each time. Each row shows the entry's address and label plus two buttons, whose
 * handlers find the entry through the button's tag. The first button dials or emails depending on
 * the entry type. The second opens a message, or dismisses the popup when the address is the
 * popup's own number.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

final class PopupListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	final ContactDetailDialog popup;
	
	PopupListAdapter(ContactDetailDialog popup) {
        this.popup = popup;
        inflater = LayoutInflaterProvider.getLayoutInflater(popup.activity);
    }
	
	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final Object getItem(int position) {
		// Always returns null; rows read their entries directly from popup.entries.
		return null;
	}

	@Override
	public final int getCount() {
		return popup.entries.size();
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		PopupViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.contact_popup_list_item, parent, false);
            holder = new PopupViewHolder(popup, view);
            view.setTag(holder);
        } else {
            holder = (PopupViewHolder) view.getTag();
        }
        
        final ContactDataEntry entry = (ContactDataEntry) popup.entries.get(position);
        String address = entry.address;
    	holder.addressText.setText(address);
    	// A blank address disables both buttons; the else branch turns them back on for recycled
    	// rows.
    	if (TextValidator.isBlank(address)) {
    		holder.callButton.setEnabled(false);
    		holder.messageButton.setEnabled(false);
    	} else {
    		holder.callButton.setEnabled(true);
    		holder.messageButton.setEnabled(true);
    	}
    	holder.typeText.setText(entry.label);
    	if (entry.type == 0) {
    		holder.callButton.setImageResource(R.drawable.selector_popup_btn_call);
    	} else {
    		holder.callButton.setImageResource(R.drawable.selector_popup_btn_email);
    	}
    	// New listeners are created on every bind, and the entry tag is what tells them which row
    	// was clicked.
    	holder.callButton.setTag(entry);
    	holder.callButton.setOnClickListener(new PopupCallClickListener(this));
        holder.messageButton.setTag(entry);
        holder.messageButton.setOnClickListener(new PopupMessageClickListener(this));
        return view;
	}
}
