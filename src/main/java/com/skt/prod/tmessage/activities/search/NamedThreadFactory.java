/*
 * Creates threads for an executor, each named SearchManager.namePrefix and given priority
 * Thread.MAX_PRIORITY - 2, which is 8 on the standard scale of 1 to 10.
 */
package com.skt.prod.tmessage.activities.search;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {

    final SearchManager manager;

    NamedThreadFactory(final SearchManager manager) {
        this.manager = manager;
    }

    @Override
    public final Thread newThread(final Runnable r) {
        final Thread thread = new Thread(r, SearchManager.namePrefix);
        thread.setPriority(Thread.MAX_PRIORITY - 2);
        return thread;
    }
}
