/*
 * Runnable that calls the splash activity's proceedNextStep when run.
 */
package com.skt.prod.tmessage.activities.begin;

final class SplashInitRunnable implements Runnable
{
    final TBeginSplashActivity activity;

    SplashInitRunnable(TBeginSplashActivity activity_)
    {
        activity = activity_;
    }

    public final void run() {
        activity.proceedNextStep();
    }
}
