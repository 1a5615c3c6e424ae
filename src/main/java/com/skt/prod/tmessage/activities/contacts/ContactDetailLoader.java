/*
 * Background job for ContactDetailDialog: it stores the result of loadEntries for the dialog's
 * contact id in the dialog's entries field, then posts a ContactsRefreshRunnable to the
 * application handler.
 */
package com.skt.prod.tmessage.activities.contacts;

import com.skt.prod.tmessage.application.TApplication;

final class ContactDetailLoader implements Runnable
{
    final ContactDetailDialog dialog;

    ContactDetailLoader(ContactDetailDialog contactDetailDialog)
    {
        this.dialog = contactDetailDialog;
    }

    @Override
    public final void run()
    {
        dialog.entries = ContactDetailDialog.loadEntries(dialog.contactId);

        TApplication application = TApplication.getInstance();
        application.getHandler().post(new ContactsRefreshRunnable(this));
    }
}
