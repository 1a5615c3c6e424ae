/*
 * Manages one YorumPlus notification, id 104, using calls from the handler thread. show posts it
 * with the unread count and a tap intent that opens the splash activity, and it schedules the
 * repeat alarm. Static fields record the shown message and thread and the thread the user has
 * open, so later calls cancel only when they concern the shown notification. Every caller of
 * cancel in this class also cancels the repeat alarm.
 */
package com.skt.prod.tmessage.business.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;

final class ReservedMessageNotifier2 extends NotificationHelper {
    private static String tag = "";
    /**
     * A value of -1 means no notification shown or no thread open.
     */
    private static long shownMessageId = -1;
    private static long shownThreadId = -1;
    private static long activeThreadId = -1;

    static void refresh() {
    }

    static void cancel() {
        shownMessageId = -1;
        shownThreadId = -1;
        cancelNotification(104);
    }

    static void show(long threadId, long messageId, String content, long timestamp) {
        // The user already has this thread open, so any shown notification is removed and no new
        // alert is raised.
        if (threadId == activeThreadId) {
            cancel();
            RepeatAlarmReceiver.cancelRepeat();
            return;
        }
        int countUnread = MessageDao.countUnread();
        // With no unread YorumPlus messages left, the notification is removed instead of being
        // updated.
        if (countUnread <= 0) {
            cancel();
            RepeatAlarmReceiver.cancelRepeat();
            return;
        }
        YorumPlusSenderModel sender = YorumPlusManager.getInstance().getSender(threadId);
        // For an unknown sender nothing is posted, and the recorded ids stay as they were.
        if (sender != null) {
            String threadName = sender.threadName;
            TApplication instance = TApplication.getInstance();
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClass(instance, TBeginSplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("bypass", "TYorumPlusMessagesActivity");
            intent.putExtra("from_where", 2);
            intent.putExtra("ACTION_SHOW_MSG", "ACTION_SHOW_RESERVED_MSG_DETAIL");
            intent.putExtra("sender_model", sender);
            // Request code 104 with FLAG_UPDATE_CURRENT means each show reuses one PendingIntent
            // and replaces its extras, such as the sender model.
            PendingIntent activity = PendingIntent.getActivity(instance, 104, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationParams notificationParams = new NotificationParams();
            notificationParams.title = threadName;
            notificationParams.text = content;
            notificationParams.ticker = threadName + ":" + content;
            notificationParams.number = countUnread;
            notificationParams.when = timestamp;
            notificationParams.contentIntent = activity;
            notificationParams.largeIcon = BitmapFactory.decodeResource(TApplication.getInstance().getResources(), R.mipmap.ic_launcher);
            notificationParams.bigTextStyle = true;
            showNotification(104, notificationParams);
            RepeatAlarmReceiver.scheduleRepeat();
            // The ids are recorded only after posting, so the cancel methods match the
            // notification that is actually visible.
            shownMessageId = messageId;
            shownThreadId = threadId;
        }
    }

    static void setActiveThread(long threadId) {
        activeThreadId = threadId;
        // Opening the thread whose notification is shown removes that notification.
        if (shownThreadId == threadId) {
            cancel();
            RepeatAlarmReceiver.cancelRepeat();
        }
    }

    static void cancelForThreads(ArrayList arrayList) {
        // The loop stops at the first match, since at most one notification is shown.
        for (Long id : (ArrayList<Long>) arrayList) {
            long longValue = id.longValue();
            if (shownThreadId == longValue) {
                cancel();
                RepeatAlarmReceiver.cancelRepeat();
                break;
            }
        }
    }

    static void cancelForMessages(ArrayList arrayList) {
        // Same as cancelForThreads, but it compares message ids against the shown message.
        for (Long id : (ArrayList<Long>) arrayList) {
            long longValue = id.longValue();
            if (shownMessageId == longValue) {
                cancel();
                RepeatAlarmReceiver.cancelRepeat();
                break;
            }
        }
    }
}
