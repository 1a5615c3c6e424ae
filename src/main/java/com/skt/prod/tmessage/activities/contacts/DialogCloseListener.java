/*
 * Click listener for the contact detail dialog's close button; a click dismisses the dialog, which
 * also drops its activity reference.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener
{
    final ContactDetailDialog dialog;

    DialogCloseListener(ContactDetailDialog contactDetailDialog)
    {
        this.dialog = contactDetailDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
