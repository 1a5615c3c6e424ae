/*
 * Rate-limits the broadcasts for one change key by posting messages to ChangeNotifier's handler.
 * Codes 0 and 2 are posted after delayMillis, and further ones inside that window are dropped;
 * other codes replace any pending message and go out at once. While paused, every dispatch is
 * dropped.
 */
package com.skt.prod.tmessage.business;

import android.os.Message;

import com.skt.prod.comm.lib.util.TextValidator;

public final class ThrottledNotifier {

    private final String name;
    /**
     * Used as the message code so removeMessages can find this key's pending message.
     */
    private final int hash;
    private final long delayMillis;
    /**
     * Time of the last delayed post; 0 after an immediate send, so the next code 0 or 2 posts
     * again.
     */
    private long lastSentTime;
    private volatile boolean paused;

    public ThrottledNotifier(String name) {
        this.lastSentTime = 0L;
        this.paused = false;
        this.name = name;
        this.hash = this.name != null ? this.name.hashCode() : 0;
        this.delayMillis = ChangeNotifier.getDelayFor(this.name);
    }

    public final synchronized void pause() {
        this.paused = true;
    }

    public final synchronized void resume() {
        this.paused = false;
    }

    public final synchronized void dispatch(int cud) {
        if ((!this.paused) && (!TextValidator.isBlank((CharSequence) this.name))) {
            long now = System.currentTimeMillis();
            // Codes 0 and 2 are delayed and coalesced; other codes are sent at once.
            boolean delayed = (cud == 2) || (cud == 0);

            // Example with delay 1000: code 0 at 5000 posts for 6000; code 2 at 5400 is dropped
            // and the 6000 broadcast carries code 0; code 0 at 6200 posts again. A time at or
            // before lastSentTime, as after the clock moves back, also posts.
            if (!delayed || (now <= this.lastSentTime) || (now >= this.lastSentTime + this.delayMillis)) {
                ChangeNotifier.getInstance().handler.removeMessages(this.hash);

                Message message = new Message();
                message.what = this.hash;
                message.arg1 = cud;
                message.obj = this.name;

                if (delayed) {
                    ChangeNotifier.getInstance().handler.sendMessageDelayed(message, this.delayMillis);
                    this.lastSentTime = now;
                } else {
                    ChangeNotifier.getInstance().handler.sendMessage(message);
                    this.lastSentTime = 0L;
                }
            }
        }
    }
}
