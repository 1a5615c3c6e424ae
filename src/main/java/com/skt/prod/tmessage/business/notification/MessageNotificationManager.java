/*
 * Public front end for message notifications. Its methods turn each request into a numbered
 * Message, with arguments packed into ContentValues under OBJ_KEY_ names, and post it to a
 * NotificationHandler on a dedicated HandlerThread, so all notification work runs one request at a
 * time on that thread. The only instance comes from InstanceHolder. Its constructor registers the
 * repeat-alarm receiver, starts the thread, builds the handler and then queues a startup
 * notification. The static currentThreadId is written by the handler and compared there so that no
 * alert is raised for the conversation on screen.
 */
package com.skt.prod.tmessage.business.notification;

import android.content.ContentValues;
import android.content.IntentFilter;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.util.ArrayList;

public final class MessageNotificationManager {
    private static String namePrefix = "";
    /**
     * Id of the conversation the user is viewing, set only by handler code 1000; it starts at 0,
     * and the handler treats -1 as "no id, match by address" and other negatives as no
     * conversation.
     */
    static long currentThreadId;
    public NotificationHandler handler;
    private HandlerThread handlerThread;

    MessageNotificationManager() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.skt.prod.tmessage.ALARM_MESSAGE_NOTIFICATION");
        TApplication.getInstance().registerReceiver(new RepeatAlarmReceiver(), intentFilter);
        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread(namePrefix + HandlerThread.class.getSimpleName(), -1);
            // The thread must be started before getLooper is called, because the handler below
            // binds to that looper.
            this.handlerThread.start();
        }
        if (this.handler == null) {
            this.handler = new NotificationHandler(this, this.handlerThread.getLooper());
        }
        // Comes last, because notifyMessage needs the handler; the startup request passes the same
        // gates as a new message and uses thread id -1, which never matches a viewed thread.
        notifyMessage(NotificationSubType.STARTUP, -1L);
    }

    public static MessageNotificationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Posted at the front of the queue so the change of viewed thread is handled before any notify
     * requests already waiting, which can then be suppressed for this conversation.
     */
    public final void setViewingThread(long threadId, String address, boolean noClear) {
        Message obtainMessage = this.handler.obtainMessage(1000);
        ContentValues contentValues = new ContentValues();
        contentValues.put("OBJ_KEY_THREAD_ID", Long.valueOf(threadId));
        contentValues.put("OBJ_KEY_ADDRESS", address);
        contentValues.put("OBJ_KEY_NO_CLEAR", Boolean.valueOf(noClear));
        obtainMessage.obj = contentValues;
        this.handler.sendMessageAtFrontOfQueue(obtainMessage);
    }

    public final void refreshAll() {
        this.handler.sendEmptyMessage(1098);
    }

    public final void cancelAll() {
        this.handler.sendEmptyMessage(1099);
    }

    /**
     * A thread that AlarmOffManager reports as pending gets no notification request at all.
     */
    public final void onMessageReceived(long threadId) {
        if (!AlarmOffManager.getInstance().isPending(threadId)) {
            notifyMessage(NotificationSubType.NEW_MESSAGE, threadId);
        }
    }

    /**
     * Nothing is queued unless this app is the default SMS app and message notifications are on
     * (default true); even then code 1200 is sent only on KitKat or later, or once the
     * category-migration flag is set. The sub type is shifted down by one before queuing, e.g. 1
     * arrives at the handler as 0.
     */
    public final void notifyMessage(int subType, long threadId) {
        if (!DefaultSmsHelper.isDefaultApp() || !AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false)) {
            Message obtainMessage = this.handler.obtainMessage(1200);
            ContentValues contentValues = new ContentValues();
            contentValues.put("OBJ_KEY_SUB_TYPE", Integer.valueOf(subType - 1));
            contentValues.put("OBJ_KEY_THREAD_ID", Long.valueOf(threadId));
            obtainMessage.obj = contentValues;
            this.handler.sendMessage(obtainMessage);
        }
    }

    /**
     * The message carries no obj, so the handler takes its full-reset branch rather than clearing
     * a single message.
     */
    public final void resetMessageNotification() {
        this.handler.sendMessage(this.handler.obtainMessage(1299));
    }

    public final void showQueuedMessages() {
        this.handler.sendEmptyMessage(1300);
    }

    /**
     * Brings the new-message notification in line with the unread messages left.
     */
    public final void requestClearAll() {
        this.handler.sendEmptyMessage(1298);
    }

    /**
     * Shows the next scheduled (reserved) message notification, if any.
     */
    public final void requestShowReserved() {
        this.handler.sendEmptyMessage(1398);
    }

    public final void showNotifiedMessages() {
        this.handler.sendEmptyMessage(1302);
    }

    /**
     * Same gates as notifyMessage (SDK 19 is KitKat) plus a non-null model. The handler gets
     * thread id, message id, content and the model's update time as the notification time.
     */
    public final void notifyYorumPlusMessage(YorumPlusMessageModel yorumPlusMessageModel) {
        if (yorumPlusMessageModel != null && DefaultSmsHelper.isDefaultApp() && AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true) && (Build.VERSION.SDK_INT >= 19 || AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false))) {
            Message obtainMessage = this.handler.obtainMessage(1400);
            ContentValues contentValues = new ContentValues();
            contentValues.put("OBJ_KEY_THREAD_ID", Long.valueOf(yorumPlusMessageModel.threadId));
            contentValues.put("OBJ_KEY_MESSAGE_ID", Long.valueOf(yorumPlusMessageModel.messageId));
            contentValues.put("OBJ_KEY_CONTENT", yorumPlusMessageModel.content);
            contentValues.put("OBJ_KEY_TIMESTAMP", Long.valueOf(yorumPlusMessageModel.getUpdatedAt()));
            obtainMessage.obj = contentValues;
            this.handler.sendMessage(obtainMessage);
        }
    }

    /**
     * The handler uses this thread id to suppress or remove the YorumPlus notification for the
     * conversation now open.
     */
    public final void setYorumPlusActiveThread(long threadId) {
        Message obtainMessage = this.handler.obtainMessage(1401);
        ContentValues contentValues = new ContentValues();
        contentValues.put("OBJ_KEY_THREAD_ID", Long.valueOf(threadId));
        obtainMessage.obj = contentValues;
        this.handler.sendMessage(obtainMessage);
    }

    /**
     * Nothing is queued when TextValidator reports the list empty; otherwise the list itself
     * becomes the message obj, so it should hold Long thread ids and not be changed after posting.
     */
    public final void cancelYorumPlusForThreads(ArrayList arrayList) {
        if (!TextValidator.isEmpty(arrayList)) {
            Message obtainMessage = this.handler.obtainMessage(1402);
            obtainMessage.obj = arrayList;
            this.handler.sendMessage(obtainMessage);
        }
    }
}
