/*
 * Runnable that appends a weak reference to one listener onto its TextSizeManager's listener list;
 * addListener posts it to the application handler.
 */
package com.skt.prod.tmessage.business.theme;

import java.lang.ref.WeakReference;

final class AddListenerTask
        implements Runnable {
    final TextSizeListener listener;
    final TextSizeManager owner;

    AddListenerTask(TextSizeManager owner, TextSizeListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final void run() {
        this.owner.listeners.add(new WeakReference(this.listener));
    }
}
