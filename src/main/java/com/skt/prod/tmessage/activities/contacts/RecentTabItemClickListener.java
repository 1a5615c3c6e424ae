/*
 * Item click handler for the recent tab list: it finds the tapped row's checkbox and performs a
 * click on it, so the tap goes through that checkbox's own listener.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.R;

final class RecentTabItemClickListener implements AdapterView.OnItemClickListener
{
    final TRecentContactsTabFragment fragment;

    RecentTabItemClickListener(TRecentContactsTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        View checkBox = view.findViewById(R.id.checkbox_contact_recent_item);
        checkBox.performClick();
    }

}
