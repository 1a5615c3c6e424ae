/*
 * Telephony listener that reacts only to the idle call state, by posting a CallEndTask to the
 * given handler. The owning watcher's immediate callback then runs one second later on that
 * handler's thread.
 */
package com.skt.prod.comm.lib.device;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class CallStateListener extends PhoneStateListener
{
    private final Handler handler;

    final SettingsWatcher owner;

    /*** 생성자 */
    public CallStateListener(SettingsWatcher owner, Handler handler)
    {
        super();
        this.owner = owner;
        this.handler = handler;
    }


    public final void onCallStateChanged(int state, String incomingNumber)
    {
        super.onCallStateChanged(state, incomingNumber);

        switch (state)
        {
            case TelephonyManager.CALL_STATE_IDLE:
                this.handler.post(new CallEndTask(this));
        }
    }
}
