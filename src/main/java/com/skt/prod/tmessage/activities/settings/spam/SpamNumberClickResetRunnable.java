/*
 * Posted 500 ms after an accepted unblock tap, this sets the number adapter's clickEnabled back to
 * true.
 */
package com.skt.prod.tmessage.activities.settings.spam;

final class SpamNumberClickResetRunnable implements Runnable {
    final SpamNumberClickListener listener;

    SpamNumberClickResetRunnable(SpamNumberClickListener spamNumberClickListener) {
        this.listener = spamNumberClickListener;
    }

    @Override
    public final void run() {
        this.listener.adapter.clickEnabled = true;
    }
}
