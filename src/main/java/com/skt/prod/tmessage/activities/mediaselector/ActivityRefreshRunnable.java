/*
 * Posted task that calls dismissProgress on the TBaseFragmentActivity it holds when it runs,
 * dismissing that activity's progress display.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;

final class ActivityRefreshRunnable implements Runnable {
    final TBaseFragmentActivity activity;

    ActivityRefreshRunnable(TBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.dismissProgress();
    }
}
