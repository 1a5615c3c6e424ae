/*
 * Posted by LinkTouchHandler 500 ms after a link release to clear the bubble's suppressClick flag,
 * so bubble clicks work again.
 */
package com.skt.prod.tmessage.activities.messages;

final class ResetPressRunnable implements Runnable {
    final LinkTouchHandler handler;

    ResetPressRunnable(LinkTouchHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.bubble.suppressClick = false;
    }
}
