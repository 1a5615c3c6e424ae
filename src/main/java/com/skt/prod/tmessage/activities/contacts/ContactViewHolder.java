/*
 * View holder stored in a recent-contact row's tag by RecentContactsAdapter, so recycled rows skip
 * findViewById; it keeps the row's child views and the owning adapter.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.activities.widget.CircledImageView;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;

final class ContactViewHolder
{
    TextView initialView;
    CheckBox checkBox;
    CircledImageView photoView;
    ImageView statusIcon;
    ImageView profileTag;
    EllipsisTextView nameView;
    TextView phoneView;
    TextView dateView;
    View divider;
    final RecentContactsAdapter adapter;

    ContactViewHolder(RecentContactsAdapter recentContactsAdapter)
    {
        adapter = recentContactsAdapter;
    }
}
