/*
 * Main-thread step of the auto-hide timer: AutoHideTimer posts it after the delay, and it calls
 * the timer's callback when one is set.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

final class AutoHideTask implements  Runnable {
    final AutoHideTimer timer;

    AutoHideTask(AutoHideTimer autoHideTimer) {
        timer = autoHideTimer;
    }

    @Override
    public final void run() {
        if (this.timer.callback != null ) {
            timer.callback.onTimeout();
        }
    }
}
