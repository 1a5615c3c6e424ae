package com.skt.prod.tmessage.activities.messages.Imageviewer;

/**
 * Callback invoked when the {@link AutoHideTimer} fires.
 */
public interface TimeoutCallback {

    /**
     * Runs on the main looper once a schedule() has waited 5 seconds without being cancelled.
     */
    void onTimeout();
}
