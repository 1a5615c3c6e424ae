package com.skt.prod.tmessage.business;

/**
 * Told on the main thread when an asynchronous BlockListManager operation has finished.
 */
public interface CompletionCallback {
    void onComplete();
}
