/*
 * Runs on the manager's background looper and passes each numbered Message to static notifier
 * classes, so notification state changes one request at a time on that thread. Payloads arrive as
 * ContentValues keyed by OBJ_KEY_ names, or as a bare ArrayList of Long ids for codes 1402 and
 * 1403; null messages and unknown codes are ignored. Many cases compare a thread id with
 * MessageNotificationManager.currentThreadId to avoid alerting for the conversation on screen, and
 * clearReservedIfViewing drops a reserved notification once its conversation is being viewed.
 */
package com.skt.prod.tmessage.business.notification;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;
import java.util.Collections;

public final class NotificationHandler extends Handler {
    final MessageNotificationManager manager;

    NotificationHandler(MessageNotificationManager messageNotificationManager, Looper looper) {
        super(looper);
        this.manager = messageNotificationManager;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message != null) {
            ContentValues contentValues;
            // Codes are grouped by range: 1000 viewed thread, 1098/1099 refresh or cancel
            // everything, 11xx notices, 12xx message notifications, 13xx queued and reserved
            // messages, 14xx YorumPlus, 15xx data saver, 99xx alarm.
            switch (message.what) {
                case 1000: {
                    contentValues = (ContentValues) message.obj;
                    // Senders must put in every key read here, because unboxing a missing Long or
                    // Boolean throws.
                    long threadId = contentValues.getAsLong("OBJ_KEY_THREAD_ID").longValue();
                    String address = contentValues.getAsString("OBJ_KEY_ADDRESS");
                    boolean noClear = contentValues.getAsBoolean("OBJ_KEY_NO_CLEAR").booleanValue();
                    // Acts only when the viewed thread changes, so posting the same id again does
                    // nothing.
                    if (MessageNotificationManager.currentThreadId != threadId) {
                        MessageNotificationManager.currentThreadId = threadId;
                        // With noClear the new thread id is handed to
                        // MessageNotifier.setLastMessageId, and nothing is cleared.
                        if (noClear) {
                            MessageNotifier.setLastMessageId(MessageNotificationManager.currentThreadId);
                            return;
                        }
                        clearReservedIfViewing(address);
                        // The message notification and its repeat alarm are reset only for a real
                        // thread id that equals MessageNotifier's last id.
                        if (MessageNotificationManager.currentThreadId >= 0 && MessageNotifier.getLastMessageId() == MessageNotificationManager.currentThreadId) {
                            MessageNotifier.resetAndCancelRepeat();
                        }
                    }
                    return;
                }
                // Refresh-all: recomputes every notifier's state from current data and stops the
                // alarm.
                case 1098:
                    NoticeNotifier.clearNotice();
                    MessageNotifier.refresh();
                    ReservedMessageNotifier.checkReserveState();
                    ReservedMessageNotifier2.refresh();
                    AlarmSoundController.stopAlarm();
                    return;
                // Cancel-all: resets each notifier, cancels notification 999 and the repeat alarm,
                // then clears every system notification; an exception from the system call is
                // swallowed so the handler thread keeps running.
                case 1099:
                    NoticeNotifier.cancelNotice();
                    MessageNotifier.reset();
                    ReservedMessageNotifier.reset();
                    ReservedMessageNotifier2.cancel();
                    AlarmSoundController.playAlarm();
                    RepeatAlarmReceiver.cancelRepeat();
                    try {
                        AppServices.INSTANCE.getNotificationManager().cancelAll();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                // Notice codes 1100 to 1199 pass their strings or category id straight to
                // NoticeNotifier.
                case 1100:
                    NoticeNotifier.showMessage(((ContentValues) message.obj).getAsString("OBJ_KEY_MESSAGE"));
                    return;
                case 1101:
                    contentValues = (ContentValues) message.obj;
                    NoticeNotifier.showNotice(contentValues.getAsString("OBJ_KEY_TITLE"), contentValues.getAsString("OBJ_KEY_MESSAGE"));
                    return;
                case 1102:
                    contentValues = (ContentValues) message.obj;
                    NoticeNotifier.showCategoryMessage(contentValues.getAsInteger("OBJ_KEY_CATEGORY_ID").intValue(), contentValues.getAsString("OBJ_KEY_MESSAGE"));
                    return;
                case 1198:
                    NoticeNotifier.clearNotice();
                    return;
                case 1199:
                    NoticeNotifier.cancelNotice();
                    return;
                case 1200: {
                    contentValues = (ContentValues) message.obj;
                    long threadId = contentValues.getAsLong("OBJ_KEY_THREAD_ID").longValue();
                    // A message for the conversation on screen clears the notification instead of
                    // raising one; threadId > 0 keeps the startup id -1 and the initial
                    // currentThreadId of 0 from ever counting as a match.
                    if (threadId > 0 && threadId == MessageNotificationManager.currentThreadId) {
                        MessageNotifier.resetAndCancelRepeat();
                        return;
                    }
                    // The sub type is already zero-based here, because notifyMessage subtracted
                    // one.
                    MessageNotifier.showReceivedMessage(contentValues.getAsInteger("OBJ_KEY_SUB_TYPE").intValue(), threadId);
                    return;
                }
                case 1298:
                    MessageNotifier.refresh();
                    return;
                case 1299:
                    contentValues = (ContentValues) message.obj;
                    // A null obj (as sent by resetMessageNotification) or one without a message id
                    // resets everything; otherwise only the conversation of that message is
                    // cleared.
                    if (contentValues == null || !contentValues.containsKey("OBJ_KEY_MESSAGE_ID")) {
                        MessageNotifier.reset();
                        return;
                    }
                    MessageNotifier.clearForConversation(contentValues.getAsLong("OBJ_KEY_MESSAGE_ID").longValue());
                    return;
                case 1300: {
                    // Queued messages: only the newest is examined after sorting.
                    ArrayList queuedMessages = MmsSpamCache.getInstance().getQueuedMessages();
                    if (!TextValidator.isEmpty(queuedMessages)) {
                        Collections.sort(queuedMessages, new NewestFirstComparator());
                        MessageModel chatMessage = (ChatMessage) queuedMessages.get(0);
                        // The queue is shown and drained only when the newest has status 0 or 128
                        // and is outside the viewed thread; in every other case it stays as it is
                        // for a later request.
                        if (chatMessage.status == 0 || chatMessage.status == 128) {
                            long threadId = chatMessage.threadId;
                            // A thread id of 0 or less is never treated as on screen.
                            if (threadId <= 0 || threadId != MessageNotificationManager.currentThreadId) {
                                ReservedMessageNotifier.showGroupReceived(chatMessage.threadId, chatMessage.id, chatMessage.status);
                                // Each listed message is removed from the cache's queuedMessages
                                // while holding that list's lock, because other threads use the
                                // same list.
                                for (ChatMessage queuedMessage : (ArrayList<ChatMessage>) queuedMessages) {
                                    MmsSpamCache mmsSpamCache = MmsSpamCache.getInstance();
                                    synchronized (mmsSpamCache.queuedMessages) {
                                        mmsSpamCache.queuedMessages.remove(queuedMessage);
                                    }
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                case 1301: {
                    // Observed items: the newest one either clears the reserved notification, when
                    // its thread is on screen, or is shown as reserved with the first flag set.
                    ArrayList observedItems = MmsSpamCache.getInstance().getObservedItems();
                    if (!TextValidator.isEmpty(observedItems)) {
                        Collections.sort(observedItems, new NewestFirstComparator());
                        long threadId = ((ChatMessage) observedItems.get(0)).threadId;
                        if (threadId > 0 && threadId == MessageNotificationManager.currentThreadId) {
                            clearReservedIfViewing(((ChatMessage) observedItems.get(0)).address);
                            return;
                        } else {
                            ReservedMessageNotifier.showReserved((ChatMessage) observedItems.get(0), true, false, 0L);
                            return;
                        }
                    }
                    return;
                }
                case 1302: {
                    // Same as 1301 for notified messages, except that the first showReserved flag
                    // is false.
                    ArrayList notifiedMessages = MmsSpamCache.getInstance().getNotifiedMessages();
                    if (!TextValidator.isEmpty(notifiedMessages)) {
                        Collections.sort(notifiedMessages, new NewestFirstComparator());
                        long threadId = ((ChatMessage) notifiedMessages.get(0)).threadId;
                        if (threadId > 0 && threadId == MessageNotificationManager.currentThreadId) {
                            clearReservedIfViewing(((ChatMessage) notifiedMessages.get(0)).address);
                            return;
                        } else {
                            ReservedMessageNotifier.showReserved((ChatMessage) notifiedMessages.get(0), false, false, 0L);
                            return;
                        }
                    }
                    return;
                }
                case 1303: {
                    contentValues = (ContentValues) message.obj;
                    // The message is read from the database by id and SMS flag, and it is skipped
                    // if it no longer exists; the remaining time goes to showReserved with the
                    // third flag set.
                    long messageId = contentValues.getAsLong("OBJ_KEY_MESSAGE_ID").longValue();
                    boolean isSms = contentValues.getAsBoolean("OBJ_KEY_IS_SMS").booleanValue();
                    long leftTime = contentValues.getAsLong("OBJ_KEY_LEFT_TIME").longValue();
                    ChatMessage chatMessage = MessageDao.getMessage(messageId, isSms);
                    if (chatMessage != null) {
                        ReservedMessageNotifier.showReserved(chatMessage, false, true, leftTime);
                        return;
                    }
                    return;
                }
                case 1398:
                    ReservedMessageNotifier.checkReserveState();
                    return;
                case 1399:
                    ReservedMessageNotifier.reset();
                    return;
                case 1400: {
                    contentValues = (ContentValues) message.obj;
                    long threadId = contentValues.getAsLong("OBJ_KEY_THREAD_ID").longValue();
                    long lastMessageId = contentValues.getAsLong("OBJ_KEY_MESSAGE_ID").longValue();
                    String content = contentValues.getAsString("OBJ_KEY_CONTENT");
                    long timestamp = contentValues.getAsLong("OBJ_KEY_TIMESTAMP").longValue();
                    // The notification is shown for an unknown sender (null) and is skipped only
                    // when a known sender has alarms turned off.
                    YorumPlusSenderModel sender = YorumPlusManager.getInstance().getSender(threadId);
                    if (sender == null || !sender.isAlarmOff()) {
                        ReservedMessageNotifier2.show(threadId, lastMessageId, content, timestamp);
                        return;
                    }
                    return;
                }
                case 1401:
                    ReservedMessageNotifier2.setActiveThread(((ContentValues) message.obj).getAsLong("OBJ_KEY_THREAD_ID").longValue());
                    return;
                case 1402:
                    // For 1402 and 1403 obj is a bare ArrayList of Long ids, of threads and of
                    // messages respectively.
                    ReservedMessageNotifier2.cancelForThreads((ArrayList) message.obj);
                    return;
                case 1403:
                    ReservedMessageNotifier2.cancelForMessages((ArrayList) message.obj);
                    return;
                case 1501:
                    DataSaverNotifier.showDataSaverRequest();
                    return;
                case 1502:
                    DataSaverNotifier.cancelDataSaverRequest();
                    return;
                case 9900:
                    contentValues = (ContentValues) message.obj;
                    contentValues.getAsString("OBJ_KEY_TITLE");
                    contentValues.getAsString("OBJ_KEY_MESSAGE");
                    contentValues.getAsString("OBJ_KEY_TICKER");
                    contentValues.getAsInteger("OBJ_KEY_COUNT").intValue();
                    contentValues.getAsLong("OBJ_KEY_TIMESTAMP").longValue();
                    AlarmSoundController.resetAlarm();
                    return;
                case 9999:
                    AlarmSoundController.playAlarm();
                    return;
                default:
                    return;
            }
        }
    }

    // Clears the reserved notification when it belongs to the thread (or, with no thread, the address) now being viewed.
    private static void clearReservedIfViewing(String address) {
        // An id of -1 gives no thread to compare, so a REMIND reservation is reset only when its
        // pending number is non-blank and equals the address exactly.
        if (MessageNotificationManager.currentThreadId == -1L) {
            int state = ReservedMessageNotifier.getState();
            String pendingNumber = ReservedMessageNotifier.getPendingNumber();
            if (state == ReserveState.REMIND && !TextValidator.isBlank((CharSequence) pendingNumber) && pendingNumber.equals(address)) {
                ReservedMessageNotifier.reset();
            }
        } else if (MessageNotificationManager.currentThreadId >= 0L) {
            // For a real id, the reservation is reset if either its reserve id or its thread id
            // equals the viewed id.
            long reserveId = ReservedMessageNotifier.getReserveId();
            long threadId = ReservedMessageNotifier.getThreadId();
            if (reserveId == MessageNotificationManager.currentThreadId || threadId == MessageNotificationManager.currentThreadId) {
                ReservedMessageNotifier.reset();
            }
        }
    }
}
