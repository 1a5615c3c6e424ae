/*
 * List adapter for the contact selection screen: each row shows a contact's label and resolved
 * display name with a checkbox. Selection lives in selectedContacts, keyed by address and filled
 * by ContactItemClickListener. getView re-derives each checkbox from it, so recycled rows show the
 * right state. buildSelectionText joins prefix and the selected names in the order they were first
 * chosen.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.contacts.ContactsDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

final class ContactSelectAdapter extends ArrayAdapter
{

    public ContactSelectAdapter(final Context context, final ArrayList<ContactsDataModel> contacts,
                                final SelectionListener listener) {
        super(context, R.layout.attachment_contact_select_text_item, contacts);
        this.contacts = contacts;
        this.selectionListener = listener;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    /**
     * Counts the contacts field, which ContactLoadTask may replace, rather than the list given to
     * the superclass; a null list counts as zero rows.
     */
    public final int getCount()
    {
        return contacts == null ? 0 : contacts.size();
    }

    public final View getView(final int position, View cv, final ViewGroup parent)
    {
        if (cv == null) {
            cv = inflater.inflate(itemLayoutRes, null);
            cv.setTag(new ContactViewHolder(this, cv));
        }

        final ContactsDataModel model = contacts.get(position);

        final ContactViewHolder vh = (ContactViewHolder) cv.getTag();
        vh.typeView.setText(model.getLabel());
        vh.contentView.setText(ContactNameResolver.resolveDisplayName(model.getAddress()));

        if (parent instanceof AdapterView) {
            final AdapterView<ListAdapter> adapterView = (AdapterView<ListAdapter>) parent;
            adapterView.setOnItemClickListener(itemClickListener);
        }

        vh.checkBox.setVisibility(View.VISIBLE);

        final boolean checked = model != null && selectedContacts.containsKey(model.getAddress());
        if (checked) {
            vh.checkBox.setChecked(true);
        } else {
            vh.checkBox.setChecked(false);
        }

        return cv;
    }

    public final String buildSelectionText()
    {
        // Returns an empty string when there are no contacts at all, even if prefix is set.
        if (contacts.size() == 0) return "";

        final StringBuilder sb = new StringBuilder();
        sb.append(prefix);

        final ArrayList<ContactsDataModel> values = new ArrayList<ContactsDataModel>();
        values.addAll(selectedContacts.values());
        // Reversing and then walking from the end restores insertion order. With A then B
        // selected, values becomes [B, A], and the loop appends A then B, giving prefix, newline,
        // A, newline, B.
        Collections.reverse(values);

        for(int i=values.size()-1;i>=0;--i)
        {
            sb.append("\n").append(
                    ContactNameResolver.resolveDisplayName(values.get(i).getAddress()));
        }

        return sb.toString();
    }

    /**
     * Insertion-ordered map from address to contact; putting an address that is already present
     * keeps its original position.
     */
    final LinkedHashMap selectedContacts = new LinkedHashMap();
    private final AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);

    private final int itemLayoutRes = R.layout.attachment_contact_select_text_item;

    final SelectionListener selectionListener;
    private LayoutInflater inflater;

    ArrayList<ContactsDataModel> contacts;

    String prefix;
    private static String emptyPrefix = "";

}
