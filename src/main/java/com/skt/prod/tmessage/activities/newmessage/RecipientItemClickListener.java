/*
 * Handles a tap on a contact suggestion by taking the model at that position from the activity's
 * contactAdapter. An invalid address or a full recipient list shows a warning toast and adds
 * nothing. Otherwise the contact goes to the activity's addSearchedContact.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.InputValidator;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.oma.oem.spam.DeviceLimits;

final class RecipientItemClickListener
        implements AdapterView.OnItemClickListener {

    final NewMessageActivity activity;

    RecipientItemClickListener(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View v, int position, long itemId) {
        ContactsDataModel target = (ContactsDataModel) this.activity.contactAdapter.getItem(position);
        if (!InputValidator.isValidInput(target.getAddress())) {
            AppToast.showToast(R.string.new_message_warning_address, Toast.LENGTH_SHORT);
        }
        else if (this.activity.recipientsInput.recipients.size() >= DeviceLimits.getSizeLimit()) {
            AppToast.showToast(R.string.new_message_over_recipient, Toast.LENGTH_SHORT);
        }
        else {
            this.activity.addSearchedContact(target);
        }
    }

}
