package com.skt.prod.tmessage.activities.reservation;

import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.attach;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.compose;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.mainScreen;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.reservation.picker.DateTimePicker;

/**
 * Scheduled sending from compose: two messages scheduled through the attach grid's reservation picker are sent
 * when their time comes, and the one with the reminder ticked is announced before. The app reads the host's clock,
 * which the run moves on (the app's classes are instrumented so that their clock is Robolectric's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.skt.prod"})
public class MessageActivityLauncherTest {

    /** Schedules a text to a number; minute is the picked minute of the hour with the reminder, or -1 for the picker's own time. */
    private static void schedule(TMainActivity main, String number, String text, int minute) throws Exception {
        NewMessageActivity screen = compose(main);
        type(screen, number);
        screen.getComposeView().setInputMessage(text);
        attach(screen, R.id.reservation_button);
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.reserve_remind_check_box) != null) {
                dialog = shown;
            }
        }
        if (minute >= 0) {
            dialog.findViewById(R.id.reserve_remind_check_box).performClick();
            // the user scrolls the minutes to the one wanted, which settles in the middle of the list
            ListView minutes = (ListView) dialog.findViewById(R.id.listview_minute);
            int middle = minutes.getFirstVisiblePosition() + 1;
            int shown = (Integer) minutes.getAdapter().getItem(middle);
            minutes.setSelection(middle + (minute - shown + 60) % 60 - 1);
            shadowOf(Looper.getMainLooper()).idle();
            View picker = minutes;
            while (!(picker instanceof DateTimePicker)) {
                picker = (View) picker.getParent();
            }
            ((DateTimePicker) picker).onScrollStateChanged(minutes, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        screen.getComposeView().sendButtonLayout.performClick();
        AppLauncher.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void twoScheduledMessagesAreSentAtTheirTimeAndTheReminderShows() throws Exception {
        // the host: tomorrow 10:00:30, a touch screen, and an alarm manager that fires alarms when their time comes
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, 1);
        now.set(Calendar.HOUR_OF_DAY, 10);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 30);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        long uptime = SystemClock.uptimeMillis();
        ShadowAlarmManager.setAutoSchedule(true);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        TMainActivity main = mainScreen();
        schedule(main, "01011112222", "first", -1);
        schedule(main, "01033334444", "second", 12);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> sent = new ArrayList<>();
        List<String> reminded = new ArrayList<>();
        for (int minutes = 0; minutes < 13; minutes++) {
            // the host's clock moves on to the next minute
            long time = now.getTimeInMillis() + SystemClock.uptimeMillis() - uptime;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000 - time % 60000 + 1000));
            AppLauncher.settle();
            String minute = String.format("%tR", time + 60000);
            ShadowSmsManager.TextMultipartParams send;
            while ((send = AppLauncher.radioSend()) != null) {
                sent.add(minute + " " + send.getDestinationAddress() + ": " + send.getParts().get(0));
                AppLauncher.answerSent(send, Activity.RESULT_OK);
            }
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "";
                if (reminded.isEmpty() && text.startsWith("01033334444")) {
                    reminded.add(minute + " " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + text);
                }
            }
        }

        // the first at the picker's own time (a minute on, before 10:05), the second at the picked 10:12
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).matches("10:0[1-4] 01011112222: first"));
        assertEquals("10:12 01033334444: second", sent.get(1));
        // its reminder ten minutes before, with the minutes left
        assertEquals("[10:02 예약 메시지 알림: 01033334444 (10)]", reminded.toString());
    }
}
