/*
 * Filters touch events dispatched to the message body. It stamps the time of each up event and
 * consumes a down that comes too soon after the last up. A down while text is selected clears the
 * selection by sending a back key, and that down is consumed.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.skt.prod.tmessage.activities.widget.MotionEventListener;

final class DoubleTapDetector implements MotionEventListener {
    final MessageDetailView detailView;
    private long lastTapTime;

    DoubleTapDetector(MessageDetailView detailView) {
        this.detailView = detailView;
        this.lastTapTime = 0;
    }

    /**
     * Consumes a down event that clears a selection, or one that follows the last
     * up event within 1.5 times the double-tap timeout.
     */
    @Override
    public final boolean onMotionEvent(MotionEvent motionEvent) {
        boolean result = false;
        switch (motionEvent.getActionMasked()) {
            case 0:
                if (this.detailView.contentView == null || !this.detailView.contentView.hasSelection()) {
                    // Example: with a 300 ms double-tap timeout the window is 450 ms, so a down
                    // 400 ms after the last up returns true. lastTapTime starts at 0, so the first
                    // down is far outside the window.
                    if (((long) (((float) ViewConfiguration.getDoubleTapTimeout()) * 1.5f)) >= SystemClock.uptimeMillis() - this.lastTapTime) {
                        result = true;
                        break;
                    }
                    break;
                }
                // Key code 4 is the back key and action 0 is key down. This return skips the
                // up-time stamp below.
                this.detailView.contentView.onKeyDown(4, new KeyEvent(0, 4));
                return true;
            default:
                break;
        }
        // Runs for every event not returned above, so each up sets the time that the next down is
        // measured against.
        switch (motionEvent.getActionMasked()) {
            case 1:
                this.lastTapTime = SystemClock.uptimeMillis();
                break;
            default:
                break;
        }
        return result;
    }
}
