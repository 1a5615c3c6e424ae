/*
 * Drives a full cold start twice under Robolectric, with two inbox messages already in the SMS
 * provider and one sender also stored as a contact. The first run passes through the permission
 * screen and ends on the main screen, whose conversation list must show both message bodies and
 * the contact's name. The test then leaves that launcher and starts a new one. That second run
 * must skip the permission step and produce exactly the splash and the main screen. prepareHost is
 * called before any provider insert and before both launches.
 */
package com.skt.prod.tmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.skt.prod.tmessage.activities.begin.GrantRuntimePermissionActivity;
import com.skt.prod.tmessage.activities.main.MainListsRun;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.business.DataSaverReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartAsksForPermissionsAndListsBothConversationsAndASecondStartReachesTheConversationList() throws Exception {
        AppLauncher.prepareHost();
        // The same ContentValues object is reused for the second message, and put overwrites
        // address, body and date, so both inserts carry the same three columns.
        ContentValues sms = new ContentValues();
        sms.put("address", "01098765432");
        sms.put("body", "내일 3시에 만나요");
        sms.put("date", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        // a second conversation, with a sender in the contacts
        ContentValues contact = new ContentValues();
        // The contact's number is stored with dashes while the second message's address has none,
        // so the name only appears if the app matches the two forms as the same number.
        contact.put("contact_id", 1);
        contact.put("raw_contact_id", 1);
        contact.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        contact.put("display_name", "김철수");
        contact.put("data1", "010-2222-3333");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), contact);
        sms.put("address", "01022223333");
        sms.put("body", "집에 가는 중");
        // Sixty seconds earlier than the first message, which makes this the older of the two
        // conversations.
        sms.put("date", System.currentTimeMillis() - 60000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);

        AppLauncher first = new AppLauncher();
        // The run returns the activities it passed through, in order; index 1 is the screen that
        // followed the splash.
        List<Activity> screens = first.run(null, 12, false);

        assertTrue(screens.toString(), screens.get(1) instanceof GrantRuntimePermissionActivity);
        // allowing the permissions there started the app's services, among them the Data Saver receiver
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED)).contains(DataSaverReceiver.getInstance()));
        // The last entry is the activity the run ended on.
        Activity main = screens.get(screens.size() - 1);
        assertTrue(screens.toString(), main instanceof TMainActivity);
        // the page shown lists both conversations under its category card, the older one under its contact's name
        List<String> texts = MainListsRun.texts(MainListsRun.list((TMainActivity) main));
        assertTrue(texts.toString(), texts.contains("내일 3시에 만나요") && texts.contains("집에 가는 중") && texts.contains("김철수"));

        // The first launcher is left before the second one starts, so the second run begins with
        // the permissions the first run allowed.
        first.leave();
        // a second start finds the permissions allowed and goes from the splash to the main screen
        screens = new AppLauncher().run(null, 12, false);
        // Exactly two screens means nothing, such as the permission screen, came between the
        // splash and the main screen.
        assertEquals(screens.toString(), 2, screens.size());
        assertTrue(screens.toString(), screens.get(1) instanceof TMainActivity);
    }
}
