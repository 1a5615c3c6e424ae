/*
 * Click listener that opens the system contact picker on the contacts URI for a result with
 * request code 1009, apart from the contact pick's 1010.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class PickNumberClickListener implements View.OnClickListener {

    final TBaseWriteMessageActivity activity;

    PickNumberClickListener(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
        this.activity = tBaseWriteMessageActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.activity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 1009);
        } catch (Exception e) {
            AppToast.showToast(R.string.no_contact_app, Toast.LENGTH_SHORT);
        }
    }
}
