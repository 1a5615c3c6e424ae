/*
 * Runnable posted after a call ends: it blocks its thread for one second, then fires the watcher's
 * immediate-change callback.
 */
package com.skt.prod.comm.lib.device;

import android.os.SystemClock;

final class CallEndTask implements Runnable
{
    final CallStateListener listener;

    /*** 생성자 */
    CallEndTask(CallStateListener listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        SystemClock.sleep(1000);
        this.listener.owner.onImmediateChange();
    }
}
