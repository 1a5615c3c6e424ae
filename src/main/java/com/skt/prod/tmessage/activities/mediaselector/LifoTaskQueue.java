/*
 * The insert methods add, both offer forms and put are redirected to their head-inserting forms,
 * while removal still takes from the head. A consumer therefore receives the task queued last.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/** Inserts every task at the head, so the most recently queued task runs first. */
final class LifoTaskQueue extends LinkedBlockingDeque<Runnable> {
    final ThumbnailManager loader;

    LifoTaskQueue(ThumbnailManager loader) {
        this.loader = loader;
    }

    @Override
    public final boolean add(Runnable task) {
        return super.offerFirst(task);
    }

    @Override
    public final boolean offer(Runnable task) {
        return super.offerFirst(task);
    }

    @Override
    public final boolean offer(Runnable task, long l, TimeUnit timeUnit) throws InterruptedException {
        // The deque uses the default capacity of Integer.MAX_VALUE, so the timed and blocking
        // inserts practically never wait.
        return super.offerFirst(task, l, timeUnit);
    }

    @Override
    public final void put(Runnable task) throws InterruptedException {
        super.putFirst(task);
    }
}
