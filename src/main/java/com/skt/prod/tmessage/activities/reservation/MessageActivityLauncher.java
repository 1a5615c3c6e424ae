package com.skt.prod.tmessage.activities.reservation;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.oem.transaction.ReservedMessageService;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.dao.MessageDao;

/**
 * Scheduled sending. Reservation rows live in the app's provider under reserved/sms (transport 0,
 * reserved_time in milliseconds) and reserved/mms (transport 1, reserved_time in seconds);
 * send_status 101 waits, 103 is being sent, 104 is being edited. Alarms wake
 * ReservedMessageService with RESERVED_MESSAGE_SEND_ACTION at the send time and
 * RESERVED_MESSAGE_REMIND_ACTION before it.
 */
public final class MessageActivityLauncher {
    private static final String[] PROJECTION = { "_id", "transport_type", "address", "reserved_time", "reservation_remind", "send_status" };
    /** The reminder fires this long before the send time. */
    private static final long REMIND_BEFORE = 10 * 60 * 1000L;

    private static MessageActivityLauncher instance;

    /**
     * The first call registers alarms for every waiting reservation and keeps them in step with
     * the reservation rows from then on.
     */
    public static synchronized MessageActivityLauncher getInstance() {
        if (instance == null) {
            instance = new MessageActivityLauncher();
        }
        return instance;
    }

    private MessageActivityLauncher() {
        TApplication.getInstance().getContentResolver().registerContentObserver(DatabaseUris.reservedUri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                scheduleAll();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                scheduleAll();
            }
        }, "scheduleReservations").start();
    }

    static void scheduleAll() {
        Cursor cursor = queryDueMessages(System.currentTimeMillis(), false);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int transportType = cursor.getInt(cursor.getColumnIndex("transport_type"));
                    long sendTime = cursor.getLong(cursor.getColumnIndex("reserved_time"));
                    remind(transportType == 1 ? sendTime * 1000L : sendTime,
                            cursor.getInt(cursor.getColumnIndex("reservation_remind")) == 1,
                            cursor.getLong(cursor.getColumnIndex("_id")), transportType);
                }
            } finally {
                cursor.close();
            }
        }
    }

    private static Uri reservedUri(boolean isSms) {
        return isSms ? DatabaseUris.reservedSmsUri : DatabaseUris.reservedMmsUri;
    }

    private static ContentResolver resolver() {
        return TApplication.getInstance().getContentResolver();
    }

    /** Unread messages of one thread in the app's message table. */
    public static int getUnreadCount(long threadId) {
        Cursor cursor = TMessageDatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT count(*) FROM messages WHERE thread_id=? AND read=0", new String[] { String.valueOf(threadId) });
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Waiting reservations (send_status 101) of both transports: with due, those whose time has
     * come by timeMs; without, those still ahead of it.
     */
    public static Cursor queryDueMessages(long timeMs, boolean due) {
        String selection = "send_status=101 AND reserved_time" + (due ? "<=?" : ">?");
        Cursor sms = resolver().query(DatabaseUris.reservedSmsUri, PROJECTION, selection, new String[] { String.valueOf(timeMs) }, "reserved_time");
        Cursor mms = resolver().query(DatabaseUris.reservedMmsUri, PROJECTION, selection, new String[] { String.valueOf(timeMs / 1000L) }, "reserved_time");
        if (sms == null && mms == null) {
            return null;
        }
        return new MergeCursor(new Cursor[] { sms, mms });
    }

    /** One reservation row by its id. */
    public static Cursor queryReservation(long messageId, int transportType) {
        return resolver().query(reservedUri(transportType == 0), PROJECTION, "_id=?", new String[] { String.valueOf(messageId) }, null);
    }

    /** Sends a due reservation at once through the app's own sender. */
    public static void sendNow(long messageId, boolean isSms) {
        MmsPartHelper.startDownload(MessageDao.getMessageByExternalId(messageId, isSms, false, true), null);
    }

    /**
     * Sets the send alarm at sendTime (milliseconds) and, with reminders on and time enough left,
     * the reminder alarm before it. Alarms of the same reservation replace the earlier ones.
     */
    public static void remind(long sendTime, boolean isReminderEnabled, long messageId, int transportType) {
        new AlarmSetter(sendTime, alarmIntent("android.provider.smsplus.RESERVED_MESSAGE_SEND_ACTION", messageId, transportType)).run();
        long remindTime = sendTime - REMIND_BEFORE;
        if (isReminderEnabled && remindTime > System.currentTimeMillis()) {
            new AlarmSetter(remindTime, alarmIntent("android.provider.smsplus.RESERVED_MESSAGE_REMIND_ACTION", messageId, transportType)).run();
        }
    }

    private static PendingIntent alarmIntent(String action, long messageId, int transportType) {
        TApplication context = TApplication.getInstance();
        Intent intent = new Intent(action, ContentUris.withAppendedId(reservedUri(transportType == 0), messageId), context, ReservedMessageService.class);
        intent.putExtra("_id", messageId);
        intent.putExtra("transport_type", transportType);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Drops the reservation notification (id 103) once no reservation of the thread waits. */
    public static void cancelReminder(long threadId) {
        Cursor cursor = resolver().query(DatabaseUris.reservedSmsUri, PROJECTION, "thread_id=? AND send_status=101", new String[] { String.valueOf(threadId) }, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        Cursor mms = resolver().query(DatabaseUris.reservedMmsUri, PROJECTION, "thread_id=? AND send_status=101", new String[] { String.valueOf(threadId) }, null);
        if (mms != null) {
            count += mms.getCount();
            mms.close();
        }
        if (count == 0) {
            AppServices.INSTANCE.getNotificationManager().cancel(103);
        }
    }

    /** Changes one reservation row; returns the number of rows changed. */
    public static int updateMessage(ContentValues values, long messageId, boolean isSms) {
        return resolver().update(reservedUri(isSms), values, "_id=?", new String[] { String.valueOf(messageId) });
    }

    /** Changes one reservation row only while it still waits, so each one is sent once. */
    public static int updateSendStatus(ContentValues values, long messageId, boolean isSms) {
        return resolver().update(reservedUri(isSms), values, "_id=? AND send_status=101", new String[] { String.valueOf(messageId) });
    }

    /** Changes the waiting reservations to the given address. */
    public static int updateStatus(ContentValues values, String address, boolean isSms) {
        return resolver().update(reservedUri(isSms), values, "address=? AND send_status=101", new String[] { address });
    }

    /** Tells the open screens how the resend of a reservation ended (ChangeType 2 sent, 1 failed). */
    public static void notifySendResult(long messageId, String uri, boolean isSms, boolean success) {
        Intent intent = new Intent("OBSERVER_RESERVATION_MESSAGE_CHANGE");
        intent.putExtra("ChangeType", success ? 2 : 1);
        intent.putExtra("message_id", messageId);
        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
    }
}
