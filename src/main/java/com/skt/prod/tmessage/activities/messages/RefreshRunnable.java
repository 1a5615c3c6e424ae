/*
 * Runnable that refreshes the detail activity's header by calling updateHeader when run.
 */
package com.skt.prod.tmessage.activities.messages;

final class RefreshRunnable implements Runnable {
    final TMessageDetailActivity activity;

    RefreshRunnable(TMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.updateHeader();
    }
}
