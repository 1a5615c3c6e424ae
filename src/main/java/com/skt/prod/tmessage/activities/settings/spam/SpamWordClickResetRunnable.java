/*
 * Posted 500 ms after an accepted word delete tap, this sets the word adapter's clickEnabled back
 * to true.
 */
package com.skt.prod.tmessage.activities.settings.spam;

final class SpamWordClickResetRunnable implements Runnable {
    final SpamWordItemClickListener listener;

    SpamWordClickResetRunnable(SpamWordItemClickListener spamWordItemClickListener) {
        this.listener = spamWordItemClickListener;
    }

    @Override
    public final void run() {
        this.listener.adapter.clickEnabled = true;
    }
}
