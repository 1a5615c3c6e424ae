/*
 * Binds ProfileGroupDialog's GroupContactEntry list to rows, reusing recycled rows through a
 * ProfileGroupViewHolder kept in the row's tag. For each row it picks the name and sub-line to
 * show, adds a tag icon for unsaved numbers with company info, and wires the add-contact,
 * send-message and call buttons to listeners carrying this adapter and the entry, through which
 * they reach the dialog.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

import java.util.ArrayList;

final class ProfileGroupAdapter extends ArrayAdapter {
    final ProfileGroupDialog dialog;
    private final int layoutRes;
    private final ArrayList profiles;
    private final LayoutInflater inflater;

    @Override
    public final Object getItem(int position) {
        return (GroupContactEntry) this.profiles.get(position);
    }

    public ProfileGroupAdapter(ProfileGroupDialog _dialog, Activity activity, ArrayList items) {
        super(activity, R.layout.dialog_profile_group_row, items);
        this.layoutRes = R.layout.dialog_profile_group_row;
        this.dialog = _dialog;
        // The list the dialog fills is kept here and given to ArrayAdapter, so
        // notifyDataSetChanged picks up new entries.
        this.profiles = items;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(activity);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GroupContactEntry item = (GroupContactEntry) this.profiles.get(position);
        View v = convertView;
        if (item != null) {
            ProfileGroupViewHolder rowHolder;
            if (convertView == null) {
                v = this.inflater.inflate(this.layoutRes, parent, false);
                rowHolder = new ProfileGroupViewHolder(this, v);
                v.setTag(rowHolder);
            } else {
                rowHolder = (ProfileGroupViewHolder) v.getTag();
            }
            // With no name, the row shows just the formatted number; for numbers
            // AppUtils.isOwnPhoneNumber accepts it shows the matching contact's name, or the
            // myself string when none matches.
            if (TextValidator.isEmpty((CharSequence) item.name)) {
                String contactName = PhoneNumberFormatter.formatPhoneNumber(item.phoneNumber);
                if (AppUtils.isOwnPhoneNumber(item.phoneNumber)) {
                    ContactsDataModel contact = ContactsCache.getInstance().findContactByNumber(item.phoneNumber);
                    if (contact != null) {
                        contactName = contact.getDisplayName();
                    } else {
                        contactName = TApplication.getInstance().getString(R.string.myself);
                    }
                }
                rowHolder.getNameView().setText(contactName);
                rowHolder.getSubNameView().setVisibility(View.GONE);
            } else {
                String contactName = item.name;
                String contactPhoneNum = PhoneNumberFormatter.formatPhoneNumber(item.phoneNumber);
                rowHolder.getSubNameView().setVisibility(View.VISIBLE);
                rowHolder.getNameView().setText(contactName);
                rowHolder.getSubNameView().setText(contactPhoneNum);
            }
            // Clearing drawables first stops a tag icon from an earlier use of the recycled row
            // carrying over.
            rowHolder.getNameView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            MessageContactsDataModel messageContact = ContactsCache.getInstance().getMessageContact(item.phoneNumber);
            // A number with no contact id but with company info gets the tag icon, 5 dp of padding
            // and no number line, even when a name was found.
            if (messageContact.getContactId() <= 0 && messageContact.hasCompanyInfo()) {
                BitmapDrawable tagDrawable = new BitmapDrawable(TApplication.getInstance().getResources(), BitmapCache.getListTagIcon());
                rowHolder.getNameView().setCompoundDrawablesWithIntrinsicBounds(null, null, tagDrawable, null);
                rowHolder.getNameView().setCompoundDrawablePadding(AppUtils.dpToPx(5.0F));
                rowHolder.getSubNameView().setVisibility(View.GONE);
            }
            // Shown only for numbers with no contact id that isOwnPhoneNumber rejects; each bind
            // sets a new listener, so a recycled row never acts on an old entry.
            if (messageContact.getContactId() <= 0 && !AppUtils.isOwnPhoneNumber(item.phoneNumber)) {
                rowHolder.getAddContactButton().setVisibility(View.VISIBLE);
                rowHolder.getAddContactButton().setOnClickListener(new AddContactClickListener(this, item));
            } else {
                rowHolder.getAddContactButton().setVisibility(View.GONE);
            }
            // The send button is looked up on the holder's root once and then reused, as the
            // holder's getters do for the other views.
            if (rowHolder.sendMessageButton == null) {
                rowHolder.sendMessageButton = (ImageView) rowHolder.rootView.findViewById(R.id.btn_group_profile_send_msg);
            }
            rowHolder.sendMessageButton.setOnClickListener(new SendMessageClickListener(this, item));
            // INVISIBLE rather than GONE keeps the call button's space so rows line up; its
            // listener is set whether or not the number is valid.
            int visibility = TextValidator.isValidPhoneNumber((CharSequence) item.phoneNumber) ? View.VISIBLE : View.INVISIBLE;
            rowHolder.getCallButton().setVisibility(visibility);
            rowHolder.getCallButton().setOnClickListener(new CallClickListener(this, item));
        }
        return v;
    }
}
