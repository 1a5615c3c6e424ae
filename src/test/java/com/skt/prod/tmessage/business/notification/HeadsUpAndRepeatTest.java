package com.skt.prod.tmessage.business.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.skt.prod.oma.mms.transaction.SmsJobsTest;
import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.quickreplyaot.HeadupView;
import com.skt.prod.tmessage.business.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * From the launcher start, with the user away from the app: a new message is notified under its sender's number
 * with a heads-up, the repeat alarm posts the notification again, and a reply typed in the heads-up's popup is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsUpAndRepeatTest {

    @Test
    public void newMessageShowsAHeadsUpWhoseReplyIsSentAndItsNotificationRepeats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user lets the app draw over other apps and asks for the notification to repeat every two minutes
        ShadowSettings.setCanDrawOverlays(true);
        AppLauncher.prepareHost();
        AppLauncher launcher = new AppLauncher();
        launcher.run(null, 12, false);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        AppPreferences.getInstance().set("preference_key_noti_repeat_count_index", Integer.valueOf(1));
        launcher.leave();
        SmsJobsTest.receive("01098765432", "지금 어디야?");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("01098765432", shadowOf(manager).getNotification(102).extras.getString(Notification.EXTRA_TITLE));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().toString(), windows.getViews().get(windows.getViews().size() - 1) instanceof HeadupView);
        // the user swipes the notification away; the repeat alarm posts it again
        manager.cancelAll();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("com.skt.prod.tmessage.ALARM_MESSAGE_NOTIFICATION".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
        for (int i = 0; i < 3 && shadowOf(manager).getNotification(102) == null; i++) {
            AppLauncher.settle();
        }
        assertEquals("지금 어디야?", shadowOf(manager).getNotification(102).extras.getString(Notification.EXTRA_TEXT));

        // the next message's heads-up: the user taps it and replies
        SmsJobsTest.receive("01098765432", "답장 좀 해줘");
        windows.getViews().get(windows.getViews().size() - 1).performClick();
        Dialog reply = AppLauncher.shownDialog();
        ((EditText) reply.findViewById(R.id.inputbox)).setText("집에 가는 중");
        reply.findViewById(R.id.layout_send_btn).performClick();
        AppLauncher.settle();
        ShadowSmsManager.TextMultipartParams send = AppLauncher.radioSend();
        assertEquals("01098765432", send.getDestinationAddress());
        assertEquals("집에 가는 중", send.getParts().get(0));
    }
}
