package com.skt.prod.oma.oem.config;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.skt.prod.tmessage.application.TApplication;

/**
 * The phone's state as it bears on sending messages.
 */
public final class OemConfig {

    private OemConfig() {
    }

    public static boolean isAirplaneMode() {
        return Settings.Global.getInt(TApplication.getInstance().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * True while the phone cannot send messages at all (airplane mode).
     */
    public static boolean isRestricted() {
        return isAirplaneMode();
    }

    /**
     * True when a ready (U)SIM is in the phone.
     */
    public static boolean hasUsim() {
        final TelephonyManager manager = (TelephonyManager) TApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Reserved messages are sent by the app itself.
     */
    public static boolean isDirectSendEnabled() {
        return true;
    }

    /**
     * No maker's helper sends reserved messages on the app's behalf.
     */
    public static boolean isHelperSendEnabled() {
        return false;
    }
}
