/*
 * Runs a restartable five-second countdown. schedule cancels any pending countdown and submits
 * this object to a one-thread executor. Its run sleeps, then posts an AutoHideTask to the main
 * looper, which invokes the callback. Cancelling stops a countdown that has not started, or
 * interrupts its sleep so nothing is posted; a countdown that has already posted cannot be
 * recalled.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

final class AutoHideTimer implements Runnable {

    private final Handler handler;

    TimeoutCallback callback ;

    final ExecutorService executor;

    /**
     * Set by schedule and cleared by cancelPending, so at most one countdown is tracked.
     */
    private Future pendingFuture = null;

    public AutoHideTimer(TimeoutCallback callback) {
        executor = Executors.newFixedThreadPool(1);
        this.callback = callback;
        this.handler =  new Handler(Looper.getMainLooper());
    }

    // 스케줄링
    public final void schedule() {
        cancelPending();
        try {
            pendingFuture = executor.submit(this);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels the currently scheduled auto-hide task, if any.
     */
    public final void cancelPending() {
        try {
            if (pendingFuture != null) {
                pendingFuture.cancel(true);
                pendingFuture = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(5000);
            handler.post(new AutoHideTask(this));
        } catch (InterruptedException e) {
        }
    }

}
