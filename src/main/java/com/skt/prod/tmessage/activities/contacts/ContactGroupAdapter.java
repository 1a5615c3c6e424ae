/*
 * List adapter for contact groups: each row shows the group name and a count taken from
 * ContactsCache's members of that group. Groups with no members are drawn disabled and, through
 * isEnabled, cannot be clicked. The counted value depends on groupMode, so changing that flag
 * takes effect only when the rows are drawn again.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.contacts.ContactGroupModel;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDetailModel;
import com.skt.prod.comm.lib.util.TextValidator;

import java.util.Iterator;
import java.util.List;

final class ContactGroupAdapter extends BaseAdapter {
    List groups;
    private LayoutInflater _inflater;
    /**
     * When true, rows count only each member's mobile entries; when false they count phone plus
     * e-mail entries.
     */
    boolean groupMode = false;

    public ContactGroupAdapter(Context context, List groups) {
        this.groups = groups;
        _inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    @Override
    public final int getCount() {
        return groups.size();
    }

    @Override
    public final Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is just the position, so ids do not stay with a group if the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View convertView;
        // Reuses the recycled row when one is given; otherwise inflates a new row without
        // attaching it to the parent.
        if (view == null) {
            convertView = _inflater.inflate(R.layout.contact_group_list_item, parent, false);
        } else {
            convertView = view;
        }

        ContactGroupModel group = (ContactGroupModel) groups.get(position);

        TextView title = (TextView) convertView.findViewById(R.id.group_title);
        title.setText(group.groupName);

        TextView countTitle = (TextView) convertView.findViewById(R.id.group_count_title);
        ImageView detailBtn = (ImageView) convertView.findViewById(R.id.group_detail);

        List contacts = ContactsCache.getInstance().getContactsInGroup(group);
        // An empty or missing member list shows the count format with 0 and disables both the
        // title and the detail icon.
        if (TextValidator.isEmpty(contacts)) {
            String format = TApplication.getInstance().getString(R.string.contact_list_group_count);
            String countText = String.format(format, 0);
            countTitle.setText(countText);

            title.setEnabled(false);
            detailBtn.setEnabled(false);
        } else {
            // Summed over every member: for members with (2 phones, 1 e-mail) and (1 phone, 0
            // e-mail), the count outside groupMode is 3 + 1 = 4.
            int phoneCount = 0;
            Iterator ittr = contacts.iterator();
            while (ittr.hasNext()) {
                ContactsDetailModel model = (ContactsDetailModel) ittr.next();

                if (groupMode) {
                    phoneCount += model.mobileDataList.size();
                } else {
                    phoneCount += model.phoneDataList.size() + model.emailDataList.size();
                }
            }

            String format = TApplication.getInstance().getString(R.string.contact_list_group_count);
            String countText = String.format(format, phoneCount);
            countTitle.setText(countText);

            // Enabled state is set on both branches because a recycled row may still carry the
            // disabled state of an empty group.
            title.setEnabled(true);
            detailBtn.setEnabled(true);
        }

        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Repeats the cache lookup from getView, so clickability matches the drawn enabled state.
        ContactGroupModel group = (ContactGroupModel) groups.get(position);

        List contacts = ContactsCache.getInstance().getContactsInGroup(group);
        if (TextValidator.isEmpty(contacts)) {
            return false;
        } else {
            return true;
        }
    }
}
