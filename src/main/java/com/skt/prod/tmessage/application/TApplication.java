/*
 * Application entry point that forces the Korean locale, then chooses between full service
 * start-up and a reduced one. The reduced path runs when READ_SMS, READ_CONTACTS or
 * READ_PHONE_STATE is missing, and starts only a few message components. initServices builds the
 * spam and message singletons on the calling thread and hands the rest to InitTask on a background
 * thread, which posts follow-up tasks to the main handler kept here. The static instance also
 * gives process-wide access to a lazily built encryption object, a timestamp source in adjustTime,
 * an auth-in-progress flag, a progress dialog slot and a cached default typeface.
 */
package com.skt.prod.tmessage.application;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.skt.prod.comm.lib.common.ProdCommEncryption;
import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.StopWatch;
import com.skt.prod.oma.oem.calllog.CallLogManager;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.MessageDataSource;
import com.skt.prod.oma.oem.spam.MessageStore;
import com.skt.prod.oma.oem.spam.SpamListProvider;
import com.skt.prod.oma.oem.spam.SpamMessageProvider;
import com.skt.prod.oma.oem.spam.SpamMessageProvider2;
import com.skt.prod.oma.oem.spam.SpamMessageRepository;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.DataSaverReceiver;
import com.skt.prod.tmessage.business.MessageSyncManager;
import com.skt.prod.tmessage.business.ObserverRegistryHolder;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.storage.ErrorReporter;

import java.util.Locale;

public class TApplication extends Application {
    /**
     * Set at the start of onCreate and null before it, so getInstance callers must run after the
     * application is created.
     */
    static TApplication instance = null;

    @Override
    public void onCreate() {
        instance = this;

        // Replaces the resource configuration with one carrying Locale.KOREA and makes it the JVM
        // default, before super.onCreate runs.
        final Configuration systemConf = new Configuration();
        systemConf.locale = (Locale.KOREA);
        instance.getResources().updateConfiguration(systemConf, null);
        Locale.setDefault(systemConf.locale);

        super.onCreate();
        // new Handler() binds to the calling thread's looper; onCreate runs on the main thread, so
        // this is the main-thread handler that InitTask and handleAuthFailure post to.
        mainHandler = new Handler();
        AppPreferences.getInstance().setCategorizing(false);

        // full initialisation only when all required permissions are granted
        if (!PermissionHelper.hasAllPermissions(new String[]{"android.permission.READ_SMS",
                "android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE"})) {
            // Partial grant: with READ_SMS alone, observers and the sync manager start.
            // MessageCacheManager is created in this branch whether or not READ_SMS is granted.
            // initServices is not called here, so InitTask does not run.
            if (PermissionHelper.hasPermission(Manifest.permission.READ_SMS)) {
                ObserverRegistryHolder.instance.register();
                MessageSyncManager.getInstance();
            }
            MessageCacheManager.getInstance();
        }
        else {
        	initServices();
        }

        StatReporter.getInstance();

        StatReporter.logDevMessage(logTag, "onCreate", "Application Create ");
    }

    /**
     * Builds the spam providers, the message store, the notification manager, the conversation
     * cache and the data saver receiver in order on the calling thread. It also installs
     * ErrorReporter as the default uncaught exception handler. Each call starts a new thread that
     * runs the same InitTask.
     */
    public void initServices() {
        DeviceProvider.initialize();

        MessageDataSource.getInstance();

        SpamMessageRepository.getInstance();

        SpamMessageProvider2.getInstance();

        SpamMessageProvider.getInstance();

        SpamListProvider.getInstance();

        MessageStore.getInstance();

        // Exception handler
        Thread.setDefaultUncaughtExceptionHandler(ErrorReporter.getInstance());

        MessageNotificationManager.getInstance();

        ConversationCache.getInstance();

        DataSaverReceiver.getInstance();

        new Thread(initTask).start();
    }

    /**
     * Lazily creates a main-looper handler only when onCreate has not yet assigned mainHandler.
     */
    public Handler getHandler() {
        // get main looper
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On Pantech devices a configuration change drops the cached typeface, so the next
        // getDefaultTypeface call rebuilds it.
        if (DeviceProfile.isPantech()) {
            if (defaultTypeface != null) {
                defaultTypeface = null;
            }
        }
    }

    @Override
    public void onTerminate() {
        // Undoes InitTask's call log setup and releases AppSpamCache; Android invokes onTerminate
        // only in emulated process environments, not on production devices.
        CallLogManager callLogManager = CallLogManager.getInstance();
        if (!CallLogManager.isKnownVendor()) {
            if (CallLogManager.DEBUG) {
                LogFileManager.closeLogs();
            }
        } else {
            // stop the call log handler and its thread
            if (callLogManager.handler != null) {
                // Pending messages are dropped before the handler reference is cleared, so none
                // are delivered afterwards.
                callLogManager.handler.removeMessages(1);
                callLogManager.handler.removeMessages(2);
                callLogManager.handler.removeMessages(3);
                callLogManager.handler = null;
            }
            if (callLogManager.workerThread != null) {
                // quit stops the looper, and interrupt wakes the thread if it is blocked; the
                // field is then cleared so a later InitTask run would start a new thread.
                callLogManager.workerThread.quit();
                callLogManager.workerThread.interrupt();
                callLogManager.workerThread = null;
            }
        }
        AppSpamCache.release();

        super.onTerminate();
    }

    /**
     * Lazily creates the encryption object. If the native library fails to link or the constructor
     * throws, it returns null; the field stays null, so the next call tries again. Callers must
     * handle null.
     */
    public ProdCommEncryption getEncryption() {
        if (encryption == null) {
            try {
                encryption = new ProdCommEncryption();
            }  catch (UnsatisfiedLinkError e) {
                encryption = null;
            } catch (Exception e) {
                encryption = null;
            }

        }
        return encryption;
    }

    public static TApplication getInstance() {
        return instance;
    }

    private long lastTime = 0;
    private boolean timeInitialized = false;

    /**
     * Returns timestamps that, with automatic time on and no roaming, never repeat or go
     * backwards. A time at or below the last one yields last plus 1000 ms; for example, after
     * 5000, an input of 4000 returns 6000 and then 7000 returns 7000. Otherwise the input is
     * returned unchanged. Synchronized on this, so concurrent callers are serialized.
     */
    public synchronized long adjustTime(long time) {
        StopWatch stopWatch = new StopWatch((byte) 0);

        boolean isRoaming = AppServices.INSTANCE.getTelephonyManager().isNetworkRoaming();
        int autoTime = 0;

        try {
            // A missing setting leaves autoTime at 0, so the device is treated as using manual
            // time.
            autoTime = Settings.System.getInt(instance.getContentResolver(), Settings.System.AUTO_TIME);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        boolean isAuto = (autoTime == 1);

        if (isAuto && !isRoaming) {
            // The first automatic-time call resets lastTime, discarding any value left by
            // manual-time calls; timeInitialized then stays true for the rest of the process.
            if (timeInitialized == false) {
                lastTime = 0;
                timeInitialized = isAuto;
            }

            if (lastTime >= time) {
                lastTime += 1000; // + 1 sec
            } else {
                lastTime = time;
            }
        } else {
            lastTime = time;
        }

        return lastTime;
    }

    private Handler mainHandler = null;
    private static String logTag = "";
    private ProdCommEncryption encryption = null;
    /**
     * Owned by callers that show a progress dialog; dismissDialog closes it and clears the slot.
     */
    public Dialog progressDialog = null;
    private boolean authInProgress = false;
    /**
     * A single Runnable instance, reused by every initServices call.
     */
    private final Runnable initTask = new InitTask(this);

    /**
     * Static cache shared across the process, filled by getDefaultTypeface and cleared on Pantech
     * configuration changes.
     */
    private static Typeface defaultTypeface = null;

    /**
     * Returns {@code true} if categorizing is in progress.
     *
     * @param shouldShowToast {@code true} -> show a toast message notifying it is under categorizing
     * @return {@code true} if categorizing is in progress
     */
    public static boolean checkCategorizing(boolean shouldShowToast) {
        boolean underProcessing = AppPreferences.getInstance().getBoolean("preference_key_is_categorizing", false);
        if (underProcessing && shouldShowToast) {
            AppToast.showToast(R.string.categorizing_toast, 0);
        }
        return underProcessing;
    }

    /**
     * Any exception from dismiss is swallowed, and the reference is cleared either way, so a
     * second call does nothing.
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch(Exception e) {
                // ignored
            }
            progressDialog = null;
        }
    }

    public static Typeface getDefaultTypeface() {
        if (defaultTypeface == null) {
            defaultTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        return defaultTypeface;
    }

    /**
     * A monitor separate from this, so the auth flag accessors never wait on the synchronized
     * adjustTime.
     */
    private final Object lock = new Object();
    public boolean isAuthInProgress() {
        synchronized(this.lock) {
            return authInProgress;
        }
    }

    public void setAuthInProgress(boolean authInProgress) {
        synchronized(this.lock) {
            this.authInProgress = authInProgress;
        }
    }

    /**
     * Finishes the other tasks, schedules KillProcessTask 500 ms later, then shows the failure
     * toast. It uses mainHandler directly, so it must be called after onCreate.
     */
    public void handleAuthFailure() {
        AppStateManager.getInstance();
        AppStateManager.finishOtherTasks(getBaseContext());
        mainHandler.postDelayed(new KillProcessTask(this), 500);
        AppToast.showToast(R.string.auth_failed, 1);
    }
}
