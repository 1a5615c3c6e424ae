/*
 * Runs a deferred reload for the task's cache only if one was requested in the meantime, then
 * clears the request flag either way.
 */
package com.skt.prod.tmessage.business;

final class ReloadRunnable implements Runnable
{
    final MessageLoadTask task;

    ReloadRunnable(MessageLoadTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        if(this.task.cache.reloadPending) {
            this.task.cache.scheduleLoad();
        }

        this.task.cache.reloadPending = false;
    }
}
