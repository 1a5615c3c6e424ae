/*
 * Runnable holding a conversations activity, whose run and onFinished hooks do nothing until a
 * subclass overrides them.
 */
package com.skt.prod.tmessage.activities.base;

public class ActivityRunnable implements Runnable {
    final TCoreConversationsActivity activity;

    public void onFinished() {
    }

    public ActivityRunnable(final TCoreConversationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
