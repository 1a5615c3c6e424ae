/*
 * Drives a received SMS end to end in Robolectric. A row put into the platform's SMS inbox is
 * synced into the app's table, and the app's thread id is read back from MessageDao. The
 * notification manager is then told of a message on that thread, and the posted notification's tap
 * intent is followed through the splash screen. The app must be the default SMS app, with the
 * agreement and migration preferences set, before the sync. settle() runs after each asynchronous
 * step so the next assertion sees its result.
 */
package com.skt.prod.tmessage.business.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.MessageSyncManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

/** A received message posts notification 102, whose tap opens the splash screen routed to the conversation. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {

    /**
     * Advances the main looper by 100 ms twenty times, 2 s of looper time in all, and sleeps 50 ms
     * between steps so work on other threads has real time to post back to the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void receivedMessageNotificationOpensItsConversation() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        ContentValues values = new ContentValues();
        values.put("address", "01077778888");
        values.put("body", "dinner tonight?");
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        // The row goes into the platform's inbox unread; requestSync then copies it into the app's
        // own database.
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        MessageSyncManager.getInstance().requestSync();
        settle();
        // Stays -1 if no synced message carries the text; otherwise the last match wins.
        long threadId = -1;
        for (Object o : MessageDao.getMessagesBySelection(null)) {
            if ("dinner tonight?".equals(((ChatMessage) o).text)) {
                threadId = ((ChatMessage) o).threadId;
            }
        }

        MessageNotificationManager.getInstance().onMessageReceived(threadId);
        settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(102);
        // The failure message lists every posted notification, so a failure shows what was posted
        // instead of id 102.
        assertNotNull(shadowOf(manager).getAllNotifications().toString(), notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TBeginSplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("MessagesActivity", tap.getStringExtra("bypass"));

        // the splash finishes in onCreate on this path, so Android neither starts nor resumes it
        Robolectric.buildActivity(TBeginSplashActivity.class, tap).create();
        settle();
        // getNextStartedActivity pops the intent the splash started, which must name the
        // conversation screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(next), "com.skt.prod.tmessage.activities.messages.TMessagesActivity",
                next.getComponent().getClassName());
    }
}
