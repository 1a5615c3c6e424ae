/*
 * Handles item clicks for ContactsSelectAdapter rows. It flips the row's checkbox, then acts only
 * on contact data rows. When the adapter's multiSelect flag is set, it returns that contact's
 * address to the calling activity and closes it. Otherwise it hands the checkbox and contact to
 * the adapter's toggleSelection.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.contacts.ContactsBaseModel;
import com.skt.prod.tmessage.contacts.ContactsDataModel;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsSelectAdapter owner;

	ContactItemClickListener(ContactsSelectAdapter adapter) {
		owner = adapter;
	}

	@Override
	public final void onItemClick(AdapterView av, View view, int position, long id) {
		// The view's tag must be the ContactViewHolder2 that the adapter's getView set on it.
		ContactViewHolder2 viewHolder = (ContactViewHolder2)view.getTag();
		viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
		
		ContactsBaseModel contactModel = (ContactsBaseModel) owner.items.get(position);
		
		if (contactModel != null && (contactModel instanceof ContactsDataModel)) {
			if(owner.multiSelect) {
				// The activity's own launching intent is reused as the result, with the address
				// put under the extra "number".
				Intent ii = owner.activity.getIntent();
				ii.putExtra("number", ((ContactsDataModel)contactModel).getAddress());
				owner.activity.setResult(Activity.RESULT_OK, ii);
				owner.activity.finish();
			}
			else {
				owner.toggleSelection(viewHolder.checkBox, (ContactsDataModel)contactModel);
			}
		}
	}
}
