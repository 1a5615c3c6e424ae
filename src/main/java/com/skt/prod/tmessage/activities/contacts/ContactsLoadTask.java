/*
 * Background loader that turns CallLogLoader's call log into recent-contact items, merging
 * back-to-back entries for the same number on the same day into one item with a call count.
 * doInBackground runs two passes: a capped one whose lists are posted through PostLoadedRunnable,
 * then a full pass kept in items and favoriteItems and delivered by onPostExecute. Both deliveries
 * go to the weakly held fragment and are dropped if it is gone. Service numbers are left out, and
 * mobile numbers also go to the favorite list.
 */
package com.skt.prod.tmessage.activities.contacts;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.CallLogLoader;
import com.skt.prod.tmessage.contacts.ContactsCallLogDataModel;
import com.skt.prod.comm.lib.data.model.CallLogEntry;
import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class ContactsLoadTask extends ConfigurableTask
{
    private final int maxItems = 100;
    private final ArrayList items = new ArrayList();
    private final ArrayList favoriteItems = new ArrayList();
    /**
     * Weak so a pending task does not keep the fragment alive; PostLoadedRunnable reads it as
     * well.
     */
    final WeakReference fragmentRef;

    @Override
    protected final Object doInBackground(Object[] aobj)
    {
        if(!isCancelled())
        {
            List callLogs = CallLogLoader.getInstance().getCallLogs();
            if(null != callLogs)
            {
                List earlyCallLogs = CallLogLoader.getInstance().getCallLogs();
                if(null != earlyCallLogs)
                {
                    int repeatCount = 1;
                    ArrayList itemsCopy = new ArrayList();
                    ArrayList favoriteItemsCopy = new ArrayList();
                    // The start index is capped at 100, so this pass looks at indexes 0 to 100, at
                    // most 101 entries.
                    int index = earlyCallLogs.size() - 1;
                    if(index > 100)
                    {
                        index = 100;
                    }
                    int i = index;
                    // Walks from the highest index down to 0; an entry is emitted only when the
                    // entry below it differs in day or number, so each run yields its lowest-index
                    // entry with the run's length. For [A today, A today, B today, A yesterday] it
                    // emits A yesterday (1), B (1), then A today (2), and front insertion gives [A
                    // (2), B, A yesterday].
                    while (i >= 0)
                    {
                        CallLogEntry nextCallLog = null;
                        if(i - 1 >= 0)
                        {
                            nextCallLog = (CallLogEntry)earlyCallLogs.get(i - 1);
                        }
                        CallLogEntry callLog = (CallLogEntry)earlyCallLogs.get(i);
                        if(null != nextCallLog &&
                                DateUtils2.isSameDay(nextCallLog.date, callLog.date) &&
                                nextCallLog.number.equalsIgnoreCase(callLog.number))
                        {
                            repeatCount++;
                        } else
                        {
                            // A run of service-number calls is dropped, but its count is still
                            // reset so it does not carry into the next run.
                            if(PhoneNumberFormatter.isServiceNumber(callLog.number))
                            {
                                repeatCount = 1;
                                i--;
                                continue;
                            }
                            ContactsCallLogDataModel newItem = new ContactsCallLogDataModel(callLog);
                            newItem.callCount = repeatCount;
                            // Inserting at index 0 while walking downward keeps the call log's
                            // original order; the favorite list shares the same item objects.
                            itemsCopy.add(0, newItem);
                            if(PhoneNumberFormatter.isMobileNumber(callLog.number))
                            {
                                favoriteItemsCopy.add(0, newItem);
                            }
                            repeatCount = 1;
                        }
                        i--;
                    }

                    TApplication application = TApplication.getInstance();
                    // This partial result is posted to the handler before the full pass below
                    // starts.
                    application.getHandler().post(new PostLoadedRunnable(this, itemsCopy, favoriteItemsCopy));
                }

                int repeatCount = 1;
                for (int index = callLogs.size()-1; index >= 0; index--)
                {
                    CallLogEntry nextCallLog = null;
                    if(index-1 >= 0)
                    {
                        nextCallLog = (CallLogEntry)callLogs.get(index-1);
                    }
                    CallLogEntry callLog = (CallLogEntry)callLogs.get(index);

                    if(null != nextCallLog)
                    {
                        // This pass compares formatted numbers instead of raw ones, so entries
                        // written differently that format alike merge into one run.
                        String nextNumber = PhoneNumberFormatter.formatPhoneNumber(nextCallLog.number);
                        String number = PhoneNumberFormatter.formatPhoneNumber(callLog.number);
                        if(DateUtils2.isSameDay(nextCallLog.date, callLog.date) && nextNumber.equalsIgnoreCase(number))
                        {
                            repeatCount++;
                            // continue skips the reset below, so repeatCount keeps growing until
                            // the run ends.
                            continue;
                        }
                    }
                    if(!PhoneNumberFormatter.isServiceNumber(callLog.number))
                    {
                        ContactsCallLogDataModel newItem = new ContactsCallLogDataModel(callLog);
                        newItem.callCount = repeatCount;
                        items.add(0, newItem);
                        if(PhoneNumberFormatter.isMobileNumber(callLog.number))
                        {
                            favoriteItems.add(0, newItem);
                        }
                    }
                    repeatCount = 1;
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        TRecentContactsTabFragment fragment = (TRecentContactsTabFragment)fragmentRef.get();
        if(null != fragment)
        {
            fragment.onRecentsLoaded(items, favoriteItems);
        }
    }


    public ContactsLoadTask(TRecentContactsTabFragment fragment)
    {
        fragmentRef = new WeakReference(fragment);
    }
}
