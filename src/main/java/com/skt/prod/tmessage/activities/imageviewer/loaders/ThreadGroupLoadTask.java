/*
 * Re-sorts ThreadGroupLoader's contact groups in a background task. onPreExecute copies every item
 * of allItems, and doInBackground sorts the copies with sortByContact. onPostExecute clears the
 * loading flag, replaces allItems with the sorted list and restarts the loader.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.imageviewer.items.ContactItem;

import java.util.ArrayList;
import java.util.Iterator;

final class ThreadGroupLoadTask extends ConfigurableTask {
    final ThreadGroupLoader owner;
    private ArrayList snapshot = null;

    ThreadGroupLoadTask(ThreadGroupLoader owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return owner.sortByContact(snapshot);
    }

    @Override
    protected final void onPostExecute(Object value) {
        ArrayList items = (ArrayList) value;
        owner.loading = false;
        owner.allItems.clear();
        owner.allItems.addAll(items);
        owner.restart(false);
        // resortItems sees loading as false here and starts a new run, and only after that is the
        // request cleared.
        if (owner.reloadRequested) {
            owner.resortItems();
            owner.reloadRequested = false;
        }

    }

    @Override
    protected final void onPreExecute() {
        // Each item is copied with the ContactItem copy constructor, so the background sort works
        // on its own list rather than on allItems.
        snapshot = new ArrayList();
        Iterator it = owner.allItems.iterator();

        while (it.hasNext()) {
            snapshot.add(new ContactItem((ContactItem) it.next()));
        }

    }
}
