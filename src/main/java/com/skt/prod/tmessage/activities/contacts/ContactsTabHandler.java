/*
 * Handler callback for the contacts tab: message 1 hides the index bar and message 2 hides the
 * index view, but neither is hidden while the index bar is selected.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ContactsTabHandler implements Handler.Callback
{
    final TContactsTabFragment fragment;

    ContactsTabHandler(TContactsTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        // Returning false hides nothing and, per Handler.Callback, lets the Handler's own
        // handleMessage run as well.
        if(fragment.indexBar.isSelected())
        {
            return false;
        }
        switch(message.what)
        {
        case 1:
            fragment.indexBar.setVisibility(View.GONE);
            break;

        case 2:
            fragment.indexView.setVisibility(View.GONE);
            break;
        }
        return true;
    }

}
