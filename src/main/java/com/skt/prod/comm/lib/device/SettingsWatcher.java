/*
 * Base class that the observers and call listener notify through two callbacks; its public fields
 * hold those helper objects.
 */
package com.skt.prod.comm.lib.device;

import android.telephony.PhoneStateListener;

public abstract class SettingsWatcher
{
    private static String TAG = "";

    public abstract void onImmediateChange();
    public abstract void onDelayedChange();
    
    public ImmediateObserver immediateObserver = null;
    public DelayedObserver delayedObserver = null;
    public PhoneStateListener phoneListener = null;
}
