/*
 * Dialog that shows a contact's name, photo and a list of that contact's distinct phone numbers
 * and e-mail addresses. The constructor builds the views and starts the photo load at once, but
 * show() only starts a background thread running ContactDetailLoader, which fills entries through
 * loadEntries and then posts to the application handler. The window itself appears only when
 * onEntriesLoaded runs with a non-empty list and calls showDialog, so a contact with no usable
 * entries never brings the dialog up. The entries field is written on the loader thread and read
 * by onEntriesLoaded, so it must be set before that call.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.format.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactDetailDialog extends Dialog {
    /**
     * Cleared by dismiss, so a closed dialog no longer refers to the activity.
     */
    Activity activity = null;
    long contactId = 0;
    String phoneNumber = null;
    private String displayName = null;
    private ImageView profileImage = null;
    private TextView nameView = null;
    ListView listView = null;
    PopupListAdapter adapter = null;
    private Button closeButton = null;
    /**
     * Raw list of ContactDataEntry objects, phone entries first and then e-mail entries; null
     * until the loader thread assigns it.
     */
    ArrayList entries = null;
    private static String emptyValue = "";

    public ContactDetailDialog(Activity activity, String name, String phoneNumber, long contactId) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        this.displayName = name;
        this.phoneNumber = phoneNumber;
        this.contactId = contactId;

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.popup_contact_detail );

        setCanceledOnTouchOutside( true );
        setCancelable( true );

        profileImage = (ImageView) findViewById( R.id.popup_contact_profile );
        nameView = (TextView) findViewById( R.id.popup_contact_name );
        nameView.setText( name );

        listView = (ListView) findViewById( R.id.popup_contact_list );

        // Add button listener
        closeButton = (Button) findViewById( R.id.popup_close );
        closeButton.setOnClickListener(new DialogCloseListener(this));

        // The photo request uses the number and contact id passed in, not the loaded entries, so
        // it can start before loading finishes.
        ImageRequest imgRequest = ImageRequestFactory.createRequest(profileImage, phoneNumber, this.contactId, false);
        ImageLoader.getInstance().display(imgRequest);
    }

    // Binds the loaded entries and shows the dialog; the list is sized for at most three rows
    static void onEntriesLoaded(ContactDetailDialog dialog) {
        int visibleCount = 3;
        // If TextValidator reports the list empty, nothing is bound and the dialog is never shown.
        if (!TextValidator.isEmpty(dialog.entries)) {
            dialog.adapter = new PopupListAdapter(dialog);
            dialog.listView.setAdapter(dialog.adapter);
            int size = dialog.entries.size();
            if (size <= 3) {
                visibleCount = size;
            }
            int itemHeight = TApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.popup_contact_list_item_height);
            int itemGap = TApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.popup_contact_list_item_gap);
            ViewGroup.LayoutParams layoutParams = dialog.listView.getLayoutParams();
            // Height is visibleCount rows plus one gap between each pair of rows: with item height
            // 60, gap 2 and five entries, visibleCount is 3 and the height is 3*60 + 2*2 = 184;
            // with one entry it is 60 with no gap.
            int itemsHeight = itemHeight * visibleCount;
            visibleCount--;
            layoutParams.height = visibleCount * itemGap + itemsHeight;
            dialog.listView.setLayoutParams(layoutParams);
            dialog.showDialog();
            TApplication.getInstance().progressDialog = dialog;
        }
    }

    /**
     * @param contactId
     * @return phone number and e-mail entries of the contact
     */
    static ArrayList loadEntries(long contactId) {
        ArrayList ret = new ArrayList();
        Cursor cursor = null;

        // load phone numbers
        try {
            // Phone rows for the contact, sorted ascending by DATA2, which is the same column as
            // Phone.TYPE, so numbers come grouped by type.
            cursor = MmsQueryHelper.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
                    new String[] { Long.toString(contactId) }, Phone.DATA2 + " ASC");

            if (cursor != null) {
                HashMap addrs = new HashMap();
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs and no phone entries are added.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        String number = cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER));

                        if (!TextValidator.isBlank(number)) {
                            // Numbers are normalized before the duplicate check, so two spellings
                            // that normalize to the same string yield one entry, which keeps the
                            // first row's type label.
                            number = NumberFormatter.normalize(number);
                            // addr must be unique
                            if (!addrs.containsKey(number)) {
                                ContactDataEntry entry;
                                int type = cursor.getInt(cursor.getColumnIndexOrThrow(Phone.TYPE));
                                // Built-in types take the platform's label string for that type;
                                // TYPE_CUSTOM rows use the row's own LABEL column instead, which
                                // may be null. Kind 0 marks a phone entry and kind 1 an e-mail
                                // entry.
                                if (type != Phone.TYPE_CUSTOM) {
                                    @SuppressWarnings("deprecation")
                                    String typeString = TApplication.getInstance().getString(Phone.getTypeLabelResource(type));
                                    entry = new ContactDataEntry(0, number, typeString);
                                } else {
                                    String typeString = cursor.getString(cursor.getColumnIndexOrThrow(Phone.LABEL));
                                    entry = new ContactDataEntry(0, number, typeString);
                                }

                                ret.add(entry);
                                addrs.put(number, entry);
                            }
                        }
                    } catch (Exception e) {
                        // Swallowing the exception skips only this row; moveToNext below still
                        // runs, so one bad row does not stop the loop.
                        ;
                    }

                    cursor.moveToNext();
                }

                addrs.clear();
            }
        } finally {
            // Closing in finally releases the cursor even if the query or loop throws, and the
            // variable is reset so the e-mail query can reuse it.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        // load emails
        try {
            // Same pattern for e-mail rows, appended after all phone entries.
            cursor = MmsQueryHelper.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?",
                    new String[] { Long.toString(contactId) }, Email.DATA2 + " ASC");

            if (cursor != null) {
                HashMap addrs = new HashMap();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        String emailAddr = cursor.getString(cursor.getColumnIndexOrThrow(Email.ADDRESS));

                        // addr must be unique
                        if (!TextValidator.isBlank(emailAddr)) {
                            // Addresses are not normalized, so the duplicate check is an exact,
                            // case-sensitive string match.
                            if (!addrs.containsKey(emailAddr)) {
                                ContactDataEntry entry;

                                int emailType = cursor.getInt(cursor.getColumnIndexOrThrow(Email.TYPE));
                                if (emailType != Email.TYPE_CUSTOM) {
                                    @SuppressWarnings("deprecation")
                                    String typeString = TApplication.getInstance().getString(Email.getTypeLabelResource(emailType));
                                    entry = new ContactDataEntry(1, emailAddr, typeString);
                                } else {
                                    String typeString = cursor.getString(cursor.getColumnIndexOrThrow(Email.LABEL));
                                    entry = new ContactDataEntry(1, emailAddr, typeString);
                                }
                                ret.add(entry);
                                addrs.put(emailAddr, entry);
                            }
                        }
                    } catch (Exception e) {
                        ;
                    }

                    cursor.moveToNext();
                }

                addrs.clear();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return ret;
    }

    @Override
    public final void show() {
        // Does not display the window: it starts the loading thread at one above normal priority,
        // and display happens later through showDialog.
        Thread loadThread = new Thread(new ContactDetailLoader(this));
        loadThread.setPriority(Thread.NORM_PRIORITY + 1);
        loadThread.start();
    }

    @Override
    public final void dismiss() {
        // Dropping activity after super.dismiss keeps a closed dialog from holding the activity.
        super.dismiss();
        activity = null;
    }

    private void showDialog() {
        // Calls the platform show directly, bypassing the overridden show() that would only start
        // another load.
        super.show();
    }
}
