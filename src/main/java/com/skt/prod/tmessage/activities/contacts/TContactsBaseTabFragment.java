/*
 * Common base for the pager's tab fragments. onCreate copies launch options out of the arguments
 * bundle, and the shared RecipientAdapter holds the checked rows. getCheckedContacts and
 * setEditable read and write that adapter, and updateSelectedCount forwards counts to the listener
 * the activity assigns.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public abstract class TContactsBaseTabFragment extends Fragment
{
	public int maxRecipient;
	public boolean useValidationSendNumber;
    public boolean editable;
    public com.skt.prod.tmessage.activities.base.RecipientAdapter listAdapter;
    public ContactSelectListener listener = null;
    ArrayList alreadyCheckedContacts;
    boolean isSpamSelect = false;
    boolean isFromSetting = false;

    public TContactsBaseTabFragment()
    {
        editable = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments must return a bundle here or onCreate throws.
        isSpamSelect = getArguments().getBoolean("isSpamSelect");
        isFromSetting = getArguments().getBoolean("isFromSetting");
        maxRecipient = getArguments().getInt("max_recipient");
        useValidationSendNumber = getArguments().getBoolean("useValidationSendNumber");
        alreadyCheckedContacts = (ArrayList)getArguments().getSerializable("alreadyCheckedContactList");
    }

    public abstract boolean supportsSearch();

    public abstract void filter(String text);

    public void setEditable(boolean editable)
    {
        if (this.editable != editable)
        {
            this.editable = editable;
            if (this.listAdapter != null)
            {
                // The flag is copied into the adapter only when it changes, so an adapter set
                // afterwards does not pick up the current value.
                this.listAdapter.selectAllMode = this.editable;
            }
        }
    }

    /**
     * Returns null when there is no adapter; otherwise a new list with the valid selections
     * followed by the invalid ones.
     */
    public final ArrayList getCheckedContacts()
    {
        if(this.listAdapter == null)
            return null;

        com.skt.prod.tmessage.activities.base.RecipientAdapter recipientAdapter = this.listAdapter;

        ArrayList contacts = new ArrayList();
        contacts.addAll(recipientAdapter.validSelected);
        contacts.addAll(recipientAdapter.invalidSelected);

        return contacts;
    }

    public final void updateSelectedCount(int count)
    {
        if (this.listener != null)
        {
            // Nothing is reported until the activity assigns a listener.
            this.listener.onContactSelected(count);
        }
    }
}
