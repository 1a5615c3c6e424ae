/*
 * Calls each broadcast receiver's onReceive directly and reads what it started from the
 * application's queue of started services. The alarm receiver must hand the intent to
 * TAlarmLocalService with its action and gcm_token extra kept, and the AOM receiver must start
 * AOMService with the same action. getNextStartedService removes the intent it returns, so the
 * second check sees only the AOM start.
 */
package com.skt.prod.tmessage.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.skt.prod.tmessage.push.aom.AOMReceiver;
import com.skt.prod.tmessage.push.aom.AOMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm and AOM broadcasts reach the services that do their work. */
@RunWith(RobolectricTestRunner.class)
public class AlarmForwardingTest {

    @Test
    public void broadcastsAreHandedToTheirServices() {
        Application app = RuntimeEnvironment.getApplication();

        Intent alarm = new Intent("com.skt.prod.tmessage.ALARM_UPDATE_PUSH_TOKEN");
        alarm.putExtra("gcm_token", "token-1");
        new TAlarmReceiver().onReceive(app, alarm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TAlarmLocalService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.skt.prod.tmessage.ALARM_UPDATE_PUSH_TOKEN", started.getAction());
        assertEquals("token-1", started.getStringExtra("gcm_token"));

        new AOMReceiver().onReceive(app, new Intent("com.skt.aom.intent.receive.MESSAGE"));
        started = shadowOf(app).getNextStartedService();
        assertEquals(AOMService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.skt.aom.intent.receive.MESSAGE", started.getAction());
    }
}
