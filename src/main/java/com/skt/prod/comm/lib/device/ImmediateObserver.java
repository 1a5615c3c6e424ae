/*
 * Content observer that forwards every change notification straight to the watcher's
 * immediate-change callback, with no delay, on the delivering thread.
 */
package com.skt.prod.comm.lib.device;

import android.database.ContentObserver;
import android.os.Handler;

public final class ImmediateObserver extends ContentObserver
{
    final SettingsWatcher owner;

    /*** 생성자 */
    public ImmediateObserver(SettingsWatcher owner, Handler handler)
    {
        super(handler);
        this.owner = owner;
    }

    public final void onChange(boolean selfChange)
    {
        this.owner.onImmediateChange();
    }
}
