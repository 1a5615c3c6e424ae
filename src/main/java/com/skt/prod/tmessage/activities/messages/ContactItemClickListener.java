/*
 * Toggles selection of one contact row in ContactSelectAdapter. The row's checkbox is flipped
 * first, and its new state decides whether the contact is added to or removed from
 * adapter.selectedContacts, keyed by address. The adapter's SelectionListener is then told and the
 * list redrawn, so getView re-derives every checkbox from the map.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.contacts.ContactsBaseModel;
import com.skt.prod.tmessage.contacts.ContactsDataModel;

final class ContactItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * 함수 클래스용 생성자
     */
    ContactItemClickListener(final ContactSelectAdapter a) {
        this.adapter = a;
    }

    public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id)
    {
        final ContactViewHolder vh = (ContactViewHolder) v.getTag();
        // Flipping before reading means isChecked below reports the state the user just chose.
        vh.checkBox.setChecked(!vh.checkBox.isChecked());

        final ContactsBaseModel selected = (ContactsBaseModel) adapter.contacts.get(position);
        if (selected == null) {
            return;
        }
        else
        {
            final ContactsDataModel model = (ContactsDataModel)selected;

            if (vh.checkBox.isChecked())
            {
                if (model != null)
                    adapter.selectedContacts.put(model.getAddress(), model);

                if (adapter.selectionListener != null) {
                    adapter.selectionListener.onSelectionChanged();
                }

                adapter.notifyDataSetChanged();
                vh.checkBox.setChecked(true);
            }
            else
            {
                // Removing by address also clears any other row sharing that address, since the
                // map holds one entry per address.
                adapter.selectedContacts.remove(model.getAddress());
                if (adapter.selectionListener != null) {
                    adapter.selectionListener.onSelectionChanged();
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    final ContactSelectAdapter adapter;

}
