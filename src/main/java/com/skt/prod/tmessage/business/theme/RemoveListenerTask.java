/*
 * Runnable that drops from the owner's weak listener list every reference equal to the given
 * listener, duplicates included, and every reference the garbage collector has already cleared;
 * removeListener posts it to the application handler.
 */
package com.skt.prod.tmessage.business.theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class RemoveListenerTask implements Runnable {
    final TextSizeListener listener;
    final TextSizeManager owner;

    RemoveListenerTask(TextSizeManager owner, TextSizeListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final void run() {

        // Matches are gathered first and removed after the loop, since removing inside the
        // for-each would throw ConcurrentModificationException.
        ArrayList removeList = new ArrayList();

        for (WeakReference listenerRef : (ArrayList<WeakReference>) this.owner.listeners) {
            TextSizeListener listener = (TextSizeListener)listenerRef.get();

            if (listener == null) {
                removeList.add(listenerRef);
            }
            else {
                if (listener.equals(this.listener)) {
                    removeList.add(listenerRef);
                }
            }
        }

        this.owner.listeners.removeAll(removeList);
    }
}
