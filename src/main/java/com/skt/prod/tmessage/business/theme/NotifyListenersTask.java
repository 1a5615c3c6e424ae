/*
 * Runnable that calls onTextSizeChanged on each listener still reachable through the owner's weak
 * references; cleared references are skipped but left in the list, where RemoveListenerTask prunes
 * them.
 */
package com.skt.prod.tmessage.business.theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class NotifyListenersTask implements Runnable {
    final TextSizeManager owner;

    NotifyListenersTask(TextSizeManager owner) {
        this.owner = owner;
    }

    public final void run() {

        for (WeakReference listenerRef : (ArrayList<WeakReference>) this.owner.listeners) {
            TextSizeListener listener = (TextSizeListener)listenerRef.get();

            if (listener != null) {
                listener.onTextSizeChanged();
            }
        }
    }
}
