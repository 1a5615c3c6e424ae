/*
 * Item click handler for the groups tab list: when the hosting activity is a contact-selection
 * activity, the tapped group opens in TGroupContactsSelectActivity with the fragment's selection
 * settings.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.contacts.ContactGroupModel;

final class GroupsTabItemClickListener implements AdapterView.OnItemClickListener
{
    final TGroupsTapFragment fragment;

    GroupsTabItemClickListener(TGroupsTapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        // In any other host activity a tap does nothing.
        if(fragment.getActivity() instanceof TBaseContactsSelectActivity)
        {
            ContactGroupModel group = (ContactGroupModel)fragment.adapter.getItem(position);
            TGroupContactsSelectActivity.start(fragment.getActivity(), group, fragment.isSpamSelect, fragment.isFromSetting, fragment.alreadyCheckedContacts, fragment.maxRecipient, fragment.useValidationSendNumber);
            return;
        }
    }

}
