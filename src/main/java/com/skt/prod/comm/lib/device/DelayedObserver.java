/*
 * Content observer that, on any change, sleeps one second on the thread delivering it, then calls
 * the watcher's delayed-change callback.
 */
package com.skt.prod.comm.lib.device;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;

public final class DelayedObserver extends ContentObserver
{
    final SettingsWatcher owner;


    /*** 생성자 */
    public DelayedObserver(SettingsWatcher owner, Handler handler)
    {
        super(handler);
        this.owner = owner;
    }


    public final void onChange(boolean selfChange)
    {
        SystemClock.sleep(1000);
        this.owner.onDelayedChange();
    }
}
