/*
 * Thread factory that gives each new thread priority 7, above Thread.NORM_PRIORITY of 5.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory implements ThreadFactory {
    final ThumbnailManager loader;

    PriorityThreadFactory(ThumbnailManager loader) {
        this.loader = loader;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(7);
        return thread;
    }
}
