package com.skt.prod.tmessage.activities.reservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import com.android.internal.telephony.ISms;
import com.skt.prod.oma.oem.transaction.ReservedMessageService;
import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;

/** A scheduled SMS gets an alarm, and when the alarm fires the due message goes to the radio. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityLauncherTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void dueScheduledSmsIsSentWhenItsAlarmFires() throws Exception {
        AppLauncher.prepareHost();
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // the phone's SMS service: SmsManager asks it for the subscription to send on
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? (Object) 1 : method.getReturnType() == boolean.class ? false : null));
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        long sendTime = System.currentTimeMillis() + 1500L;

        // what the compose screen queues for a reservation
        MessageCreator creator = new MessageCreator();
        Message message = creator.handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("message_body", "happy birthday");
        bundle.putLong("reservation_time", sendTime);
        bundle.putStringArrayList("recipient_list", new ArrayList<String>(Arrays.asList("01077778888")));
        message.obj = bundle;
        creator.handler.sendMessage(message);
        settle();
        // what the launcher's observer of the reservation rows does on a change
        MessageActivityLauncher.scheduleAll();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(sendTime, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReservedMessageService.class.getName(), fired.getComponent().getClassName());

        Thread.sleep(Math.max(0, sendTime - System.currentTimeMillis()));
        Robolectric.buildService(ReservedMessageService.class, fired).create().startCommand(0, 1);
        settle();

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("01077778888", sent.getDestinationAddress());
        assertEquals("happy birthday", sent.getParts().get(0));
    }
}
