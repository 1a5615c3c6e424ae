package com.skt.prod.oma.mms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

/** An SMS reaches the app as the default SMS app, and one is sent from it. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    /** SMS-DELIVER from 01011112222, 7-bit text "hello". */
    private static final String PDU = "00040B811010112122F200006221514100006305E8329BFD06";

    private static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The phone's SMS store and the permissions a user grants; the app is the default SMS app. */
    static Application host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String authority : new String[] {"sms", "mms", "mms-sms"}) {
            Robolectric.setupContentProvider(standin.TelephonyStore.class, authority);
        }
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // the phone's SMS service: SmsManager asks it for the subscription to send on
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? (Object) 1 : method.getReturnType() == boolean.class ? false : null));
        return app;
    }

    @Test
    public void deliveredSmsIsStoredAndNotified() throws Exception {
        Application app = host();

        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        deliver.putExtra("pdus", new Object[] {bytes(PDU)});
        deliver.putExtra("format", "3gpp");
        app.sendBroadcast(deliver);
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SmsService.class.getName(), start.getComponent().getClassName());
        ServiceController<SmsService> service = Robolectric.buildService(SmsService.class, start).create().startCommand(0, 1);
        settle();
        service.destroy();

        Cursor inbox = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
        assertTrue(inbox.moveToFirst());
        assertEquals("hello", inbox.getString(inbox.getColumnIndex("body")));
        inbox.close();
        boolean stored = false;
        for (Object o : MessageDao.getMessagesBySelection(null)) {
            stored |= "hello".equals(((ChatMessage) o).text);
        }
        assertTrue(stored);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void sentSmsGoesToTheRadioAndIsMarkedSent() throws Exception {
        Application app = host();
        MessageCreator creator = new MessageCreator();
        creator.sendSms(new ArrayList<String>(Arrays.asList("01033334444")), "hi there");
        settle();

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("01033334444", sent.getDestinationAddress());
        assertEquals("hi there", sent.getParts().get(0));
        Cursor row = app.getContentResolver().query(Uri.parse("content://sms"), null, "body=?", new String[] {"hi there"}, null);
        assertTrue(row.moveToFirst());
        assertEquals(4, row.getInt(row.getColumnIndex("type")));
        long id = row.getLong(row.getColumnIndex("_id"));
        row.close();

        // the radio reports the send through the sent intent, with RESULT_OK
        sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(app).getNextStartedService();
        ServiceController<SmsService> service = Robolectric.buildService(SmsService.class, result).create().startCommand(0, 1);
        settle();
        service.destroy();
        row = app.getContentResolver().query(Uri.parse("content://sms/" + id), null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(2, row.getInt(row.getColumnIndex("type")));
        row.close();
    }
}
