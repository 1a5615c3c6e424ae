/*
 * Looks up Android system services through the application context from
 * TApplication.getInstance(). Each typed getter passes a Context service name to one shared lookup
 * and casts the result. Nothing is cached, so every call asks the context again.
 */
package com.skt.prod.tmessage.business;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.skt.prod.tmessage.application.TApplication;

/**
 * The application context's system services, in one instance.
 */
public final class AppServices {
    /**
     * The only instance, since the constructor is private. It holds no state, so any thread can
     * use it.
     */
    public static final AppServices INSTANCE = new AppServices();

    private AppServices() { }

    /**
     * The cast in each getter must match the service name it passes, or the getter throws a
     * ClassCastException.
     */
    private static Object get(String name) {
        return TApplication.getInstance().getSystemService(name);
    }

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) get(Context.TELEPHONY_SERVICE);
    }

    /**
     * Package manager access is not a getSystemService name, so it comes from the application
     * context directly.
     */
    public PackageManager getPackageManager() {
        return TApplication.getInstance().getPackageManager();
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) get(Context.NOTIFICATION_SERVICE);
    }

    public LocationManager getLocationManager() {
        return (LocationManager) get(Context.LOCATION_SERVICE);
    }

    public PowerManager getPowerManager() {
        return (PowerManager) get(Context.POWER_SERVICE);
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) get(Context.INPUT_METHOD_SERVICE);
    }

    public KeyguardManager getKeyguardManager() {
        return (KeyguardManager) get(Context.KEYGUARD_SERVICE);
    }

    public AlarmManager getAlarmManager() {
        return (AlarmManager) get(Context.ALARM_SERVICE);
    }

    /**
     * The android.content ClipboardManager, matching the import, is the type this cast expects for
     * CLIPBOARD_SERVICE.
     */
    public ClipboardManager getClipboardManager() {
        return (ClipboardManager) get(Context.CLIPBOARD_SERVICE);
    }

    public WindowManager getWindowManager() {
        return (WindowManager) get(Context.WINDOW_SERVICE);
    }

    public ActivityManager getActivityManager() {
        return (ActivityManager) get(Context.ACTIVITY_SERVICE);
    }

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) get(Context.CONNECTIVITY_SERVICE);
    }
}
