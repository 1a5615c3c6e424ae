/*
 * Dialog listing each recipient of a comma-separated address string with per-row call, message and
 * add-contact actions. setAddresses builds one GroupContactEntry per address into the list shared
 * with ProfileGroupAdapter, then sizes the list and sets the count subtitle. Choosing send message
 * hands the number to listener and closes the dialog.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

import java.util.ArrayList;

public final class ProfileGroupDialog extends BaseDialog {
    /**
     * Optional; while null the send-message button only closes the dialog.
     */
    public AddressSelectListener listener;
    private final ArrayList profiles;
    private ProfileGroupAdapter adapter;
    private ListView profileListView;
    Activity activity;
    private final boolean multiSelect;
    private static String defaultText = "";
    private TextView subTitleView;

    public ProfileGroupDialog(Activity _context) {
        super(R.layout.dialog_profile_group, _context);
        this.profiles = new ArrayList();
        this.listener = null;
        this.multiSelect = false;
        this.activity = _context;
        this.subTitleView = (TextView) findViewById(R.id.txt_sub_title);
        this.profileListView = (ListView) findViewById(R.id.listview_profile_list);
        this.adapter = new ProfileGroupAdapter(this, this.activity, this.profiles);
        this.profileListView.setAdapter(this.adapter);
        // Row taps do nothing; all actions come from the buttons inside each row.
        this.profileListView.setOnItemClickListener(null);
    }

    /**
     * Entries are appended, so a second call adds to the earlier list while the subtitle counts
     * only this call's addresses.
     */
    public final void setAddresses(String addresses) {
        String[] elements = addresses.split(",");
        int cnt = elements.length;
        for (String element : elements) {
            String phoneNumber = element.trim();
            MessageContactsDataModel contactInfo = ContactsCache.getInstance().getMessageContact(phoneNumber);
            // Saved contacts and numbers with company info use the cached display name; other
            // numbers get their name from ContactNameResolver.
            if (contactInfo.getContactId() > 0 || contactInfo.hasCompanyInfo()) {
                this.profiles.add(new GroupContactEntry(this,
                        contactInfo.getDisplayName(),
                        phoneNumber,
                        contactInfo));
            } else {
                this.profiles.add(new GroupContactEntry(this,
                        ContactNameResolver.resolveDisplayName(phoneNumber),
                        phoneNumber,
                        contactInfo));
            }
        }
        this.adapter.notifyDataSetChanged();
        // Limit the list to four and a half rows when there are more entries.
        if (cnt > 4) {
            int rowHeight = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dialog_profile_group_row_height);
            int height = this.profileListView.getPaddingTop() + this.profileListView.getPaddingBottom() + (rowHeight * 4) + (rowHeight / 2);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) profileListView.getLayoutParams();
            layoutParams.height = height;
            profileListView.setLayoutParams(layoutParams);
        }
        subTitleView.setText(String.format(activity.getString(R.string.addresses_info_count), cnt));
    }
}
