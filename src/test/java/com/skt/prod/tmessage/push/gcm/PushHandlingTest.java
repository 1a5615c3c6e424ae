package com.skt.prod.tmessage.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * Play services' token reaches the server at the first start; then a notice push and a newer version's push each show
 * their notification, and a push naming a server notification fetches it, whose ping the app reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHandlingTest {

    @Test
    public void registrationPostsTheTokenAndEachPushDoesItsJob() throws Exception {
        standin.ServiceServer.put("notifications", "{PUSH_ID: 56, TYPE: 40, PUSH_MSG: '{ACTION: 8}'}");
        AppLauncher first = new AppLauncher();
        first.run(null, 12, false);
        assertTrue(standin.ServiceServer.posted("ModifyDeviceInfo").get(0).optString("GCM").length() > 0);
        first.leave();

        push("{TYPE: 100, DATA: {TITLE: '점검 안내', CONTENT: '오늘 밤 점검합니다', DEFAULT_APP: 'DC1'}}");
        assertEquals("점검 안내/오늘 밤 점검합니다", shown());
        push("{TYPE: 30, DATA: {LASTEST_VERSION: '9.9.9'}}");
        assertEquals("메시지/새 버전이 있습니다.", shown());

        push("{TYPE: 10, DATA: {PUSH_ID: 56}}");
        // the report goes out when the debug log's ten quiet minutes have passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        AppLauncher.settle();
        List<JSONObject> reports = standin.ServiceServer.posted("ReportCrashLog");
        assertEquals("ping", reports.get(reports.size() - 1).optString("DEBUG_SUB_TAG"));
    }

    @Test
    public void aDeviceInfoUpdateKeepsTheStoredToken() throws Exception {
        // the first start sends the token, then the phone's OS version and operator without it
        new AppLauncher().run(null, 12, false);
        List<JSONObject> posted = standin.ServiceServer.posted("ModifyDeviceInfo");
        assertEquals(posted.get(0).optString("GCM"), AppPreferences.getInstance().getGcmRegistrationId());
    }

    @Test
    public void aRefreshedTokenReachesTheServer() throws Exception {
        // Play services refreshes the token after the first start; the new one is sent
        new AppLauncher().run(null, 12, false);
        String first = AppPreferences.getInstance().getGcmRegistrationId();
        Robolectric.buildService(InstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        AppLauncher.settle();
        String refreshed = AppPreferences.getInstance().getGcmRegistrationId();
        assertTrue(!refreshed.equals(first));
        List<JSONObject> posted = standin.ServiceServer.posted("ModifyDeviceInfo");
        assertEquals(refreshed, posted.get(posted.size() - 1).optString("GCM"));
    }

    /** A push as Play services delivers it to the app's listener service. */
    private static void push(String payload) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
        Robolectric.buildService(GCMService.class, intent).create().startCommand(0, 1);
        AppLauncher.settle();
    }

    /** The title and text of the notification that shows. */
    private static String shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(notification).getContentTitle() + "/" + shadowOf(notification).getContentText();
    }
}
