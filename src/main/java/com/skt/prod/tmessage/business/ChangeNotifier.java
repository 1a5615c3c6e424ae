/*
 * Coalesces named change events into local broadcasts. notifyChanged keeps one ThrottledNotifier
 * per key in observers, and each one posts a message to the shared BroadcastHandler, which
 * broadcasts the key as the action with the code as the "CRUD" extra. The static notify helpers
 * call it with fixed keys, and broadcastDevInfo sends its broadcast directly without throttling.
 */
package com.skt.prod.tmessage.business;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;

import java.util.concurrent.ConcurrentHashMap;

public final class ChangeNotifier {

    private static String pendingKey = "";
    private static String pendingValue = "";

    private final boolean shutdown = false;
    private final BroadcastReceiver receiver;
    /**
     * Key to ThrottledNotifier map; entries are created on first notification and never removed
     * here.
     */
    public final ConcurrentHashMap observers;
    /**
     * Shared main-thread handler; each ThrottledNotifier uses its name's hash as the message code.
     */
    final BroadcastHandler handler;

    public static ChangeNotifier getInstance() {
        return ChangeNotifierHolder.INSTANCE;
    }

    /**
     * "OBSERVER_OEM_DB_CHANGE" and "OBSERVER_SPAM_MESSAGE_CHANGE" get 2000 ms; every other key,
     * null included, gets 1000 ms.
     */
    static long getDelayFor(String key) {
        long DELAY = !"OBSERVER_OEM_DB_CHANGE".equals(key) && !"OBSERVER_SPAM_MESSAGE_CHANGE".equals(key) ? 1000L : 2000L;
        return DELAY;
    }

    ChangeNotifier() {
        this.receiver = new ChangeNotifierReceiver(this);
        this.observers = new ConcurrentHashMap();
        this.handler = new BroadcastHandler();
    }

    /**
     * Blank keys are ignored. If two threads create a notifier for the same new key, putIfAbsent
     * keeps the first one stored and the other instance is dropped, so both dispatch through one
     * notifier.
     */
    public final void notifyChanged(String key, int crud) {
        if (!TextValidator.isBlank((CharSequence) key)) {
            ThrottledNotifier throttledNotifier = (ThrottledNotifier) this.observers.get(key);

            if (throttledNotifier == null) {
                ThrottledNotifier created = new ThrottledNotifier(key);
                throttledNotifier = (ThrottledNotifier) this.observers.putIfAbsent(key, created);
                if (throttledNotifier == null) {
                    throttledNotifier = created;
                }
            }

            throttledNotifier.dispatch(crud);
        }

    }

    /**
     * Only clears the pause on an existing notifier; a key never notified has nothing to resume.
     */
    public final void resume(String key) {
        if (!TextValidator.isBlank((CharSequence) key)) {
            ThrottledNotifier throttledNotifier = (ThrottledNotifier) this.observers.get(key);

            if (throttledNotifier != null) {
                throttledNotifier.resume();
            }
        }

    }

    public static void notifyConversationChanged() {
        getInstance().notifyChanged("CONVERSATION_CHANGED", 0);
    }

    /**
     * Does nothing until the category migration flag is set, and unlike notifyConversationChanged
     * it passes the caller's code through.
     */
    public static void notifyConversationChangedIfMigrated(int crud) {
        if (AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false)) {
            getInstance().notifyChanged("CONVERSATION_CHANGED", crud);
        }
    }

    public static void notifyOemDbChanged() {
        getInstance().notifyChanged("OBSERVER_OEM_DB_CHANGE", 0);
    }

    public static void notifySpamChanged() {
        getInstance().notifyChanged("OBSERVER_SPAM_MESSAGE_CHANGE", 0);
    }

    public static void notifyCanonicalChanged() {
        getInstance().notifyChanged("OBSERVER_CANONICAL_CHANGE", 0);
    }

    public static void notifyBackgroundUpdated() {
        getInstance().notifyChanged("BACKGROUND_UPDATED", 0);
    }

    public static void broadcastDevInfo(String msg) {
        Intent intent = new Intent("DEV_SEVER_CONNECT");

        intent.putExtra("DEV_INFO", msg);
        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
    }
}
