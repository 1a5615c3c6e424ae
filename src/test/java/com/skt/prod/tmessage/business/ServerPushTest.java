/*
 * Seeds the test server with an event thread and message, a notification and an app version, and
 * signs up anonymously. It then delivers three push payloads to GCMService as receive intents.
 * Each payload names data that the app fetches from the server. The pushes are sent back to back,
 * and each outcome is then polled for with await: the stored event message and its sender, the
 * debug-log preference, and the update code. The TYPE of each payload is paired with its data: the
 * event's thread and message ids, the notification's PUSH_ID, and the version.
 */
package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous;
import com.skt.prod.tmessage.push.gcm.GCMService;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pushes that name server data: the app fetches the event message, the notification or the latest version from the server. */
@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {

    @Test
    public void pushedEventMessageNotificationAndVersionAreFetched() throws Exception {
        // THREAD_ID 3001 and MSG_ID 77 match the first push's DATA, so the fetched message and
        // sender are found under those ids.
        standin.ServiceServer.put("eventThreads", "{THREAD_ID: 3001, THREAD_NAME: '요럼 이벤트', HOME_URL: 'https://yorum.example/home',"
                + " PROFILE_IMG_URL: 'https://yorum.example/profile.png', PHONE_NUMBER: '15990000', CATEGORY_ID: 4, CLASS_CD: 'EVENT',"
                + " THREAD_MODIFIED_YMDT: '20261201120000', THREAD_MODIFIED_TIMESTAMP: 1796094000}");
        standin.ServiceServer.put("eventMessages", "{THREAD_ID: 3001, MSG_ID: 77, TITLE: '겨울 이벤트', CONTENT: '응모하세요',"
                + " START_YMDT: '20261201000000', START_TIMESTAMP: 1796050800, END_YMDT: '20261231000000', END_TIMESTAMP: 1798642800,"
                + " RECEIVED_YMDT: '20261201120000', RECEIVED_TIMESTAMP: 1796094000, IMAGE_LANDING_URL: '', BUTTON_NAME: '응모',"
                + " EVENT_MSG_TYPE: 'TEXT'}");
        // PUSH_ID 55 matches the second push. PUSH_MSG is itself a JSON string that carries the
        // action.
        standin.ServiceServer.put("notifications", "{PUSH_ID: 55, TYPE: 40, PUSH_MSG: '{ACTION: 90}'}");
        // UPDATE_CD 'UD1' is the value the last assert reads back from the preferences.
        standin.ServiceServer.put("appVersions", "{LATEST_VERSION: '9.9.9', UPDATE_CD: 'UD1'}");
        AppLauncher.prepareHost();
        // Sign-up comes before the pushes that lead to server fetches.
        new CreateAnonymous().executeRequest();

        push("{TYPE: 200, DATA: {API_URL: 'https://api.service.example/tmgg/', THREAD_ID: 3001, MSG_ID: 77, DEFAULT_APP: 'DC1'}}");
        push("{TYPE: 10, DATA: {PUSH_ID: 55}}");
        push("{TYPE: 30, DATA: {LASTEST_VERSION: '9.9.9'}}");

        // await returns the condition's final value, so each assertTrue fails only after about ten
        // seconds of polling.
        assertTrue(await(() -> MessageDao.existsMessage(77)));
        assertEquals("요럼 이벤트", YorumPlusManager.getInstance().getSender(3001).threadName);
        // the notification asks the app to send its debug log
        assertTrue(await(() -> AppPreferences.getInstance().getBoolean("preference_key_use_report_debug_log_to_server", false)));
        // a newer version: the app asks for the version and how to update
        assertTrue(await(() -> "UD1".equals(AppPreferences.getInstance().getAppUpdateCode())));
    }

    /** A push as Play services delivers it to the app's listener service. */
    private static void push(String payload) {
        // The whole payload travels as one string extra named payload on the receive action.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
        // create followed by startCommand with flags 0 and start id 1 runs the service for one
        // delivered intent.
        Robolectric.buildService(GCMService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Checks done up to 100 times, each round advancing the main looper by 100 ms and sleeping 100
     * ms, then calls done once more for the result.
     */
    private static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return done.call();
    }
}
