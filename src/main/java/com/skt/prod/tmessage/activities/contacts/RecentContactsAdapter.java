/*
 * Adapter for the recent-contacts list built on RecipientAdapter, which supplies items, selection
 * state, limits and the inflater. Each row shows a call-log item with a day header, name and call
 * count, number, time, a type icon, a block or alarm-off tag and a photo. Listeners are attached
 * on every bind: a row tap goes to RecentContactClickListener and a checkbox tap to
 * RecentContactCheckListener. Headers and dividers compare each row's day label with its
 * neighbours, so rows group only where items with the same label sit next to each other.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageDateFormatter;
import com.skt.prod.tmessage.activities.base.RecipientAdapter;
import com.skt.prod.tmessage.activities.widget.CircledImageView;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsCallLogDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.util.NumberValidator;

import java.util.List;

final class RecentContactsAdapter extends RecipientAdapter
{
    private static String placeholder = "";

    public RecentContactsAdapter(TContactsBaseTabFragment tContactsTabFragment, Activity activity, List recentContacts, List selectedContacts, boolean multiSelect, int maxNumber, boolean checkLimitSize)
    {
        super(tContactsTabFragment, activity, recentContacts, selectedContacts, multiSelect, maxNumber, checkLimitSize);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;

        // A new row gets a holder filled once and stored as the view's tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_contact_recent_item,
                    parent, false);

            holder = new ContactViewHolder(RecentContactsAdapter.this);
            holder.initialView = (TextView) convertView
                    .findViewById(R.id.text_contact_recent_item_initial_date);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox_contact_recent_item);
            holder.photoView = (CircledImageView) convertView
                    .findViewById(R.id.image_contact_recent_item);
            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.image_contact_recent_status);
            holder.profileTag = (ImageView) convertView.findViewById(R.id.profile_tag);
            holder.nameView = (EllipsisTextView) convertView
                    .findViewById(R.id.text_contact_recent_item_name);
            holder.phoneView = (TextView) convertView
                    .findViewById(R.id.text_contact_recent_item_phone);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.text_contact_recent_item_date);
            holder.photoView.setBackgroundCircleColor(0);
            holder.divider = convertView.findViewById(R.id.divider_contact_recent_item);

            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        final ContactsCallLogDataModel recent = (ContactsCallLogDataModel) items.get(position);
        // Listeners are replaced on every bind so a recycled row never acts on the item it showed
        // before.
        convertView.setOnClickListener(new RecentContactClickListener(RecentContactsAdapter.this, recent, holder));

        String phone = recent.getAddress();
        String nameOrPhone = recent.getDisplayName();
        if (TextUtils.isEmpty(nameOrPhone)) {
            nameOrPhone = phone;
        }

        holder.phoneView.setText(phone);

        // The name icon, the selection check and the tags all use the cached message contact for
        // this number rather than the call-log item.
        MessageContactsDataModel msgContactInfo = ContactsCache.getInstance().getMessageContact(
                phone);
        holder.nameView.setIconBitmap(BitmapCache.getContactImage(msgContactInfo));

        int callCount = recent.callCount;
        // A merged run shows its count as a suffix, so callCount 3 shows the name followed by (3);
        // a single call shows the name alone.
        if (callCount > 1) {
            holder.nameView.setTextWithSuffix(nameOrPhone, String.format("(%d)", callCount));
        } else {
            holder.nameView.setEllipsizedEndText(nameOrPhone);
        }

        // In multiSelect mode the checkbox is hidden and a row tap instead returns the number to
        // the caller.
        if (multiSelect) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(new RecentContactCheckListener(this, holder, recent));
            // check if contact exists in checked members or not
            if (isSelected(msgContactInfo)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The box is marked activated only while RecipientAdapter's selection limit has not
            // been reached.
            boolean isActivated = !isAtLimit();
            holder.checkBox.setActivated(isActivated);
        }

        // block / alarm off tag
        final String address = msgContactInfo.getAddress();
        // A blocked number takes priority over a pending alarm-off tag; with neither, the tag is
        // hidden.
        boolean isAlarmOffNumber = NumberValidator.isBlocked(address);
        long threadId = ConversationCache.getInstance().resolveThreadId(address, null, false,
                true);
        boolean isAlarmOffOn = AlarmOffManager.getInstance().isPending(threadId);
        if (isAlarmOffNumber) {
            holder.profileTag.setVisibility(View.VISIBLE);
            holder.profileTag.setImageResource(R.drawable.list_tag_profile_block);
        } else if (isAlarmOffOn) {
            holder.profileTag.setVisibility(View.VISIBLE);
            holder.profileTag.setImageResource(R.drawable.list_tag_profile_alarm);
        } else {
            holder.profileTag.setVisibility(View.GONE);
        }

        final String dateStr = MessageDateFormatter.formatDayLabel(recent.callDate);

        // get neighbour item to identify first/last item
        ContactsCallLogDataModel neighbourItem = null;
        // Row 0 has no previous row, so it always shows its day header.
        if (position != 0) {
            neighbourItem = (ContactsCallLogDataModel) items.get(position - 1);
        }

        // get date of previous item
        boolean showInitialDate = true;
        if (neighbourItem != null) {
            String neighbourDateStr = MessageDateFormatter.formatDayLabel(neighbourItem.callDate);
            if (dateStr.equals(neighbourDateStr)) {
                showInitialDate = false;
            }
        }

        if (!showInitialDate) {
            holder.initialView.setVisibility(View.GONE);
        } else {
            holder.initialView.setText(dateStr);
            holder.initialView.setVisibility(View.VISIBLE);
        }

        // resolve neighbour row
        if (position == getCount() - 1) {
            neighbourItem = null;
        } else {
            neighbourItem = (ContactsCallLogDataModel) items.get(position + 1);
        }

        // resolve separator visibility
        if (neighbourItem == null) {
            holder.divider.setVisibility(View.GONE);
        } else {
            String neighbourDateStr = MessageDateFormatter.formatDayLabel(neighbourItem.callDate);
            if (dateStr.equals(neighbourDateStr)) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }

        // time
        holder.dateView.setText(MessageDateFormatter.formatRecentTime(recent.callDate));

        // status icon
        int statusIconId = -1;
        // callLogType keeps the direction in its low four bits and a kind in the next four, where
        // 0x20 selects the SMS icons. For example 0x21 gives type 1 with status 0x20, the
        // received-SMS icon, while 0x22 gives the sent one.
        int type = (recent.callLogType & 0x000f);
        int status = (recent.callLogType & 0x00f0);
        if (status == 0x20) { // SMS
            if (type == 1) {
                statusIconId = R.drawable.contact_icon_sms_receive;
            } else {
                statusIconId = R.drawable.contact_icon_sms_send;
            }
        } else {
            if (type == 1) { // INCOMING
                // Incoming calls with any of the bits 0x7000 set show the refused icon: for
                // 0x1001, 0x1001 & 0x7000 = 0x1000, so the refused icon is used.
                if ((recent.callLogType & 0x00007000) != 0) {
                    statusIconId = R.drawable.contact_icon_call_refuse;
                } else {
                    statusIconId = R.drawable.contact_icon_call_receive;
                }
            } else if (type == 2) { // OUTGOING
                // Outgoing calls test only the bits 0x3000, so an outgoing entry with just 0x4000
                // set still shows the sent icon.
                if ((recent.callLogType & 0x00003000) != 0) {
                    statusIconId = R.drawable.contact_icon_call_refuse;
                } else {
                    statusIconId = R.drawable.contact_icon_call_send;
                }
            } else if (type == 3) { // MISSED
                statusIconId = R.drawable.contact_icon_call_absence;
            } else {
                // Any other type falls back to the incoming rule.
                if ((recent.callLogType & 0x00007000) != 0) {
                    statusIconId = R.drawable.contact_icon_call_refuse;
                } else {
                    statusIconId = R.drawable.contact_icon_call_receive;
                }
            }
        }

        if (statusIconId != -1) {
            holder.statusIcon.setImageResource(statusIconId);
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }

        ImageRequest imgRequest = null;

        // Items with blank extra info load the photo by number and contact id; otherwise the extra
        // info and display name drive a named request.
        if (TextValidator.isBlank(recent.getExtraInfo())) {
            imgRequest = ImageRequestFactory.createRequest(holder.photoView,
                    recent.getAddress(), recent.getContactId(), false);
        } else {
            imgRequest = ImageRequestFactory.createNamedRequest(holder.photoView,
                    recent.getExtraInfo(), recent.getDisplayName());
        }

        ImageLoader.getInstance().display(imgRequest);

        return convertView;
    }
}
