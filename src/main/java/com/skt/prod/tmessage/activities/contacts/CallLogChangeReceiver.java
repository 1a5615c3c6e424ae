/*
 * Broadcast receiver tied to one recent-contacts fragment: an intent whose action is
 * CALL_LOG_CHANGE makes that fragment reload its recents, and any other action is ignored.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CallLogChangeReceiver extends BroadcastReceiver
{
    final TRecentContactsTabFragment fragment;

    CallLogChangeReceiver(TRecentContactsTabFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Calling equals on the literal means a null action just fails the test instead of
        // throwing.
        if("CALL_LOG_CHANGE".equals(action))
        {
            fragment.reloadRecents();
        }
    }
}
