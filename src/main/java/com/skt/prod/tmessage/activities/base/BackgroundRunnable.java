/*
 * Runs a BackgroundTask's doInBackground on the calling thread and posts the result to the
 * application handler, where ResultRunnable hands it to onResult.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.application.TApplication;

final class BackgroundRunnable implements Runnable {
    final Object input;
    final BackgroundTask task;

    BackgroundRunnable(final BackgroundTask task, final Object input) {
        this.task = task;
        this.input = input;
    }

    @Override
    public final void run() {
        if (!this.task.cancelled) {
            final Object result = this.task.doInBackground(this.input);
            // Checked again because cancel may be called while doInBackground runs; a cancelled
            // task never receives its result.
            if (!this.task.cancelled) {
                TApplication.getInstance().getHandler().post(new ResultRunnable(this, result));
            }
        }
    }
}
