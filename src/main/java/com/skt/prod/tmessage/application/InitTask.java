/*
 * Background startup work that initServices runs on a new thread. It creates a series of
 * singletons, registers observers, and posts two TransactionService tasks to the main handler. If
 * the device vendor is known, it starts the call log worker thread. Last, it refreshes push
 * registration.
 */
package com.skt.prod.tmessage.application;

import android.os.HandlerThread;
import android.os.Looper;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.oma.oem.calllog.CallLogManager;
import com.skt.prod.oma.oem.calllog.MessageCallLogHandler;
import com.skt.prod.oma.oem.config.MmsConfig;
import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.ExchangeRateManager;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.business.MessageSyncManager;
import com.skt.prod.tmessage.business.ObserverRegistryHolder;
import com.skt.prod.tmessage.cache2.CollectMessageCache;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.push.PushManager;

final class InitTask implements Runnable {

    @Override
    public void run() {
        // Each bare getInstance call only forces that singleton to be constructed here, off the
        // main thread.
        MessageCacheManager.getInstance();
        BlockListManager.getInstance();
        MessageCache.getInstance();
        AlarmOffManager.getInstance();
        ObserverRegistryHolder.instance.register();
        MessageSyncManager.getInstance();
        AppSpamCache.getInstance();
        MessageStateManager.getInstance();
        CollectMessageCache.getInstance();

        // TApplication.getInstance() and app are the same object, since initServices builds this
        // task from the application whose onCreate already set instance.
        TApplication.getInstance().getHandler().postDelayed(new FailPendingTransactionsTask(app), 2000);
        TApplication.getInstance().getHandler().postDelayed(new EnableAutoRetrieveTask(app), 2000);

        MessageActivityLauncher.getInstance();
        MmsConfig.getInstance();

        // start the call log handler thread
        CallLogManager callLogManager = CallLogManager.getInstance();
        // Unknown vendors get no worker thread; when CallLogManager.DEBUG is set, the log files
        // are closed instead.
        if (!CallLogManager.isKnownVendor()) {
            if (CallLogManager.DEBUG) {
                LogFileManager.closeLogs();
            }
        } else {
            // The null checks keep a repeated run from creating a second thread or handler;
            // onTerminate resets both fields to null.
            if (callLogManager.workerThread == null) {
                callLogManager.workerThread = new HandlerThread(CallLogManager.tag + HandlerThread.class.getSimpleName(), 9);
                callLogManager.workerThread.start();
            }
            if (callLogManager.handler == null) {
                // getLooper waits until the started thread has prepared its looper, and it returns
                // null only if the thread is no longer alive; in that case no handler is created.
                Looper looper = callLogManager.workerThread.getLooper();
                if (looper != null) {
                    callLogManager.handler = new MessageCallLogHandler(callLogManager, looper);
                }
            }
        }
        ExchangeRateManager.getInstance();

        PushManager.getInstance().refreshRegistration(false);
    }

    final TApplication app;

    InitTask(TApplication app) {
        this.app = app;
    }
}
