/*
 * Binds blocked phone-number entries to rows. Each row shows the formatted number, a name, and a
 * label for how the number is matched. The name is looked up first in the contacts cache and then
 * as company info in the spam cache. All rows share one unblock-button listener, which reads the
 * entry from the button tag. The clickEnabled flag is shared with that listener to throttle taps.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skt.prod.oma.oem.format.NumberFormatter;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.database.model.CompanyDataModel;
import com.skt.prod.tmessage.model.NameEntry;

import java.util.ArrayList;

final class SpamNumberAdapter extends SpamBaseAdapter {
    /**
     * SpamNumberClickListener clears this on each accepted tap, and SpamNumberClickResetRunnable
     * sets it back 500 ms later, so taps within that window are ignored.
     */
    boolean clickEnabled = true;
    private final View.OnClickListener clickListener = new SpamNumberClickListener(this);
    final Activity activity;

    public SpamNumberAdapter(Activity activity, ArrayList<? extends NameEntry> arrayList) {
        super(activity, arrayList);
        this.activity = activity;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        NameEntry nameEntry = (NameEntry) getItem(i);
        // When the entry is null, the passed view is returned as it is, without binding.
        if (nameEntry != null) {
            SpamViewHolder spamViewHolder;
            // A new row stores a fresh holder in its tag, and a recycled row reuses the stored
            // one. Every view state set below must therefore be set on each bind, or values from
            // the earlier entry would remain.
            if (view == null) {
                view = this.inflater.inflate(this.layoutId, viewGroup, false);
                spamViewHolder = new SpamViewHolder(this, view);
                view.setTag(spamViewHolder);
            } else {
                spamViewHolder = (SpamViewHolder) view.getTag();
            }
            spamViewHolder.getItemText().setText(NumberFormatter.formatNumber(nameEntry.getText()));
            ContactsDataModel findContactByNumber = ContactsCache.getInstance().findContactByNumber(nameEntry.getText());
            // A contact with a negative id is treated as having no contact, so the spam cache is
            // checked instead.
            if (findContactByNumber == null || findContactByNumber.getContactId() < 0L) {
                CompanyDataModel info = SpamCache.getInstance().getInfo(nameEntry.getText(), false);
                if (info == null) {
                    spamViewHolder.getContactNameView().setText(R.string.no_contact_name);
                    // The placeholder text is set, but the name line and divider are then hidden.
                    spamViewHolder.setContactNameVisible(false);
                } else {
                    spamViewHolder.getContactNameView().setText(info.name);
                    spamViewHolder.setContactNameVisible(true);
                    // This must come after setContactNameVisible, which always hides the company
                    // icon. As a result, the icon shows only for numbers resolved through company
                    // info.
                    spamViewHolder.getCompanyIconView().setVisibility(View.VISIBLE);
                }
            } else {
                spamViewHolder.getContactNameView().setText(findContactByNumber.getDisplayName());
                spamViewHolder.setContactNameVisible(true);
            }
            // The criteria view is looked up once and cached straight in the holder field.
            if (spamViewHolder.criteriaView == null) {
                spamViewHolder.criteriaView = (TextView) spamViewHolder.itemView.findViewById(R.id.txt_config_spam_criteria);
            }
            TextView textView = spamViewHolder.criteriaView;
            // The selected flag takes precedence and gives the block-with-call label. Otherwise
            // count picks the match mode: 0 is same, 1 is starts with, 2 is ends with, 3 is
            // includes, and any other value falls back to same. For example, selected false with
            // count 2 gives the ends-with label.
            CharSequence criteriaText = nameEntry == null ? "" : nameEntry.selected ? TApplication.getInstance().getString(R.string.spam_number_filter_criteria_block_with_call) : nameEntry.count == 0 ? TApplication.getInstance().getString(R.string.spam_number_filter_criteria_same) : nameEntry.count == 1 ? TApplication.getInstance().getString(R.string.spam_number_filter_criteria_start_with) : nameEntry.count == 2 ? TApplication.getInstance().getString(R.string.spam_number_filter_criteria_end_with) : nameEntry.count == 3 ? TApplication.getInstance().getString(R.string.spam_number_filter_criteria_include) : TApplication.getInstance().getString(R.string.spam_number_filter_criteria_same);
            textView.setText(criteriaText);
            // The entry travels in the button tag so the shared listener knows which number to
            // delete.
            spamViewHolder.getUnblockButton().setTag(nameEntry);
            spamViewHolder.getUnblockButton().setOnClickListener(this.clickListener);
            spamViewHolder.getItemContainer().setTag(nameEntry);
        }
        return view;
    }
}
