/*
 * Runnable posted to the application handler by ContactsLoadTask's capped first pass; it hands
 * that pass's lists to the task's fragment, or does nothing if the weak reference has been
 * cleared.
 */
package com.skt.prod.tmessage.activities.contacts;

import java.util.ArrayList;

final class PostLoadedRunnable implements Runnable
{
    final ContactsLoadTask task;
    final ArrayList items;
    final ArrayList favoriteItems;

    PostLoadedRunnable(ContactsLoadTask contactsLoadTask, ArrayList itemsCopy, ArrayList favoriteItemsCopy)
    {
        this.task = contactsLoadTask;
        this.items = itemsCopy;
        this.favoriteItems = favoriteItemsCopy;
    }

    @Override
    public final void run()
    {
        TRecentContactsTabFragment fragment = (TRecentContactsTabFragment)task.fragmentRef.get();
        if(null != fragment)
        {
            fragment.onRecentsLoaded(items, favoriteItems);
        }
    }
}
