/*
 * Loads every phone number and e-mail address of one contact for
 * TAttachmentContactTextSelectActivity. The background step reads the contact's name and id from
 * activity.selectedUri, then appends its phone rows followed by its e-mail rows to one list.
 * onPostExecute shows the name as the title and adapter prefix and hands the list to
 * contactAdapter, or shows the empty view. The id travels between steps in activity.selectionMode,
 * so loadContacts must fill it before either detail query runs.
 */
package com.skt.prod.tmessage.activities.messages;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.ContactsDataModelBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ContactLoadTask extends ConfigurableTask
{
    ContactLoadTask(final TAttachmentContactTextSelectActivity a) {
        super();
        this.activity = a;
    }

    protected final Object doInBackground(final Object[] params)
    {
        return loadContacts();
    }

    /**
     * r is the list returned by loadContacts; a null or empty list leaves the adapter's previous
     * contacts in place and only shows emptyView.
     */
    protected final void onPostExecute(final Object r)
    {
        final ArrayList result = (ArrayList)r;
        super.onPostExecute(result);

        // selectedText is set by loadContacts; when it is empty, the title and prefix keep their
        // previous values.
        if (TextValidator.isNotEmpty(activity.selectedText)) {
            activity.actionBar.setTitle(activity.selectedText);
            activity.contactAdapter.prefix = activity.selectedText;
        }

        if (result == null || result.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);

            // The adapter's list is replaced rather than merged, so a second run shows only the
            // latest contact's entries.
            activity.contactAdapter.contacts = result;
            activity.contactAdapter.notifyDataSetChanged();
        }
    }

    private ArrayList loadContacts()
    {
        final ArrayList<ContactsDataModel> models = new ArrayList<ContactsDataModel>();

        final String[] columns = {
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID,
        };

        final Cursor cursor = MmsQueryHelper.query(activity.selectedUri, columns, null, null, null);

        // A null cursor returns the empty list, and neither detail query runs.
        if (cursor == null) return models;

        try
        {
            // If the cursor has no row, moveToFirst returns false and the reads below may throw.
            // Any exception is swallowed, leaving selectedText and selectionMode with whatever
            // they held before, and the detail queries still run with that old id.
            cursor.moveToFirst();

            activity.selectedText = cursor.getString(0);
            // Column 1 is Contacts._ID; it is stored as an int and later used as the CONTACT_ID
            // filter of both detail queries.
            activity.selectionMode = cursor.getInt(1);
        }
        catch (Exception ign)
        {}
        finally
        {
            if (cursor != null) cursor.close();
        }

        loadPhoneContacts(models);
        loadEmailContacts(models);
        return models;
    }

    /**
     * Adds one phone entry per distinct cleaned number of the contact, ordered by phone TYPE
     * ascending. For example, two rows whose numbers match after removeSeparators give one entry,
     * taken from the first row in that order.
     */
    private void loadPhoneContacts(final ArrayList models)
    {
        final String WHERE = ContactsContract.Data.CONTACT_ID + " = ?";

        final Cursor cursor =
                MmsQueryHelper.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, WHERE, new String[] { Integer.toString(activity.selectionMode) },
                        ContactsContract.CommonDataKinds.Phone.TYPE + " ASC");


        if (cursor == null) return;

        // An exception on any row ends the scan silently; entries already added to models stay in
        // the list.
        try
        {
            if (cursor.moveToFirst())
            {
                final Map<String, ContactsDataModel> cmap = new HashMap<String, ContactsDataModel>();

                do
                {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String typeLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                    number = TextValidator.removeSeparators(number);

                    // continue in a do-while jumps to the moveToNext condition, so blank numbers
                    // are skipped without stalling the loop.
                    if (TextValidator.isBlank(number)) continue;

                    // cmap removes duplicates only among the phone rows of this query; the e-mail
                    // pass keeps its own map.
                    if (!cmap.containsKey(number))
                    {
                        final ContactsDataModelBuilder builder = new ContactsDataModelBuilder();
                        builder.name = name != null ? name : "";
                        // address kind 1: phone number
                        final ContactsDataModelBuilder addressed = builder.setAddressAndType(number, 1);
                        addressed.contactId = contactId;
                        addressed.label = typeLabel;
                        addressed.labelType = type;
                        final ContactsDataModel entity = addressed.build();

                        models.add(entity);

                        cmap.put(number, entity);
                    }
                }
                while (cursor.moveToNext());

                cmap.clear();
            }
        }
        catch (Exception ign)
        {}
        finally
        {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Mirrors loadPhoneContacts for e-mail rows. The address comes from DATA1 with spaces removed
     * and the name from DATA4. Entries are ordered by e-mail TYPE, repeats of the same cleaned
     * address are dropped, and each entry uses address kind 2.
     */
    private void loadEmailContacts(final ArrayList models)
    {
        final String WHERE = ContactsContract.Data.CONTACT_ID + " = ?";
        final String SORT = ContactsContract.CommonDataKinds.Email.TYPE + " ASC";

        final Cursor cursor =
                MmsQueryHelper.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, WHERE,
                        new String[] { Integer.toString(activity.selectionMode) }, SORT);

        if (cursor == null) return;

        try
        {
            if (cursor.moveToFirst())
            {
                final Map<String, ContactsDataModel> cmap = new HashMap<String, ContactsDataModel>();

                do
                {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA4));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                    int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
                    String typeLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

                    number = TextValidator.removeSpaces(number);

                    if (TextValidator.isBlank(number)) continue;

                    if (!cmap.containsKey(number))
                    {
                        final ContactsDataModelBuilder builder = new ContactsDataModelBuilder();
                        builder.name = name != null ? name : "";
                        // address kind 2: e-mail
                        final ContactsDataModelBuilder addressed = builder.setAddressAndType(number, 2);
                        addressed.contactId = contactId;
                        addressed.label = typeLabel;
                        addressed.labelType = type;
                        final ContactsDataModel entity = addressed.build();

                        models.add(entity);
                        cmap.put(number, entity);
                    }
                }
                while (cursor.moveToNext());
                cmap.clear();
            }
        }
        catch (Exception ign)
        {}
        finally
        {
            if (cursor != null) cursor.close();
        }
    }

    final TAttachmentContactTextSelectActivity activity;

}
