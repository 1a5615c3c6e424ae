package com.skt.prod.tmessage.business.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.skt.prod.tmessage.AppLauncher;

/**
 * The app's statistics and reports reach the server: leaving the app posts the screens' log, the daily alarm the day's
 * statistics and the settings, and an uncaught exception its crash report.
 */
@RunWith(RobolectricTestRunner.class)
public class StatReportsTest {

    @Test
    public void leavingTheDailyAlarmAndACrashPostTheirReports() throws Exception {
        // the platform's own handler of uncaught exceptions, which the app's reporter hands each crash on to
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> { });
        AppLauncher first = new AppLauncher();
        first.run(null, 12, false);
        first.leave();
        assertTrue(standin.ServiceServer.posted("ReportClientLogStat").get(0).getJSONArray("PV").length() > 0);

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("com.skt.prod.tmessage.ALARM_REPORT_CLIENT_STAT".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        AppLauncher.settle();
        assertEquals("OFF", standin.ServiceServer.posted("ReportClientDailyStat").get(0).getString("DEFAULT_APP_ON_OFF"));
        assertEquals(1, standin.ServiceServer.posted("UploadSettingLog").size());

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("테스트 오류");
        });
        crashing.start();
        crashing.join();
        assertTrue(standin.ServiceServer.posted("ReportCrashLog").get(0).getString("INPUT_CRASH_LOG").contains("테스트 오류"));
    }
}
