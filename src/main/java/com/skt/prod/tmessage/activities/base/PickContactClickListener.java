/*
 * Click listener that opens the system contact picker on the contacts URI for a result with
 * request code 1010, apart from the number pick's 1009.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class PickContactClickListener implements View.OnClickListener {

    final TBaseWriteMessageActivity activity;

    PickContactClickListener(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
        this.activity = tBaseWriteMessageActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.activity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 1010);
        } catch (Exception e) {
            AppToast.showToast(R.string.no_contact_app, Toast.LENGTH_SHORT);
        }
    }
}
