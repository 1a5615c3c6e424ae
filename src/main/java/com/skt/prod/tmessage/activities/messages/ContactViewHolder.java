/*
 * Holds the checkbox, type label and content views of one contact row. They are looked up once
 * when the row is inflated and stored as the view's tag, so ContactSelectAdapter and
 * ContactItemClickListener reuse them.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class ContactViewHolder
{
    public ContactViewHolder(final ContactSelectAdapter a, final View v)
    {
        this.adapter = a;

        checkBox = (CheckBox)v.findViewById(R.id.contact_check);
        typeView = (TextView)v.findViewById(R.id.contact_type);
        contentView = (TextView)v.findViewById(R.id.contact_content);
    }

    final ContactSelectAdapter adapter;
    final CheckBox checkBox;
    final TextView typeView;
    final TextView contentView;
}
