/*
 * Handles taps in a multi-select contact list by reading and changing the state of the
 * ContactsMultiSelectAdapter it was built with. Row 0 toggles select-all over the adapter's unique
 * contacts. Any other row maps to the adapter's items at position minus one. Such a row either
 * hands the contact's address back to the calling activity or flips that contact's selection and
 * refreshes the all-checked state.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.contacts.ContactsDataModel;

final class ContactsItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsMultiSelectAdapter owner;

    ContactsItemClickListener(ContactsMultiSelectAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position 0 is the "select all" row.
        if (i == 0) {
            if (owner.allChecked) {
                ContactsMultiSelectAdapter.deselectAll(owner);
                owner.allChecked = false;
            } else {
                ContactsMultiSelectAdapter.selectAll(owner, owner.uniqueContacts);
                // allChecked becomes true only when the selected count equals the number of unique
                // contacts. For example, 50 selected of 50 gives true and 40 of 50 gives false.
                owner.allChecked = owner.getSelectedCount() == owner.uniqueContacts.size();
            }
            owner.updateAllChecked();
            owner.notifyDataSetChanged();
            return;
        }
        ContactViewHolder2 holder = (ContactViewHolder2) view.getTag();
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        // The select-all row shifts indexes by one, so tap position 3 reads items[2]. The range,
        // null and type checks skip rows that are not ContactsDataModel, but the checkbox above
        // has already been flipped for them.
        if ((i - 1 >= 0) && (i - 1 < owner.items.size()) && (owner.items.get(i - 1) != null) && ((owner.items.get(i - 1)) instanceof ContactsDataModel)) {
            if (owner.multiSelect) {
                // As in the other contact lists, this mode (the spam picker's) returns the tapped
                // contact's address as the "number" extra with RESULT_OK and closes the
                // activity without toggling selection.
                Intent intent = owner.activity.getIntent();
                intent.putExtra("number", ((ContactsDataModel) owner.items.get(i - 1)).getAddress());
                owner.activity.setResult(Activity.RESULT_OK, intent);
                owner.activity.finish();
                return;
            }
            owner.toggleSelection(holder.checkBox, (ContactsDataModel) owner.items.get(i - 1));
            owner.updateAllChecked();
        }
    }
}
