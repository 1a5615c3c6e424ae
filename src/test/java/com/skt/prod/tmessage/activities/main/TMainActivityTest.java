/*
 * The main screen is reached without the launcher screens. The test grants permissions, sets the
 * default SMS package and two preference flags, inserts one inbox SMS and asks the sync manager to
 * sync. It then runs the main looper as MainListsRun.settle does, builds TMainActivity directly
 * and looks for the body among its texts.
 */
package com.skt.prod.tmessage.activities.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.MessageSyncManager;

/** The main screen lists the conversations synced from the phone's SMS store. */
@RunWith(RobolectricTestRunner.class)
public class TMainActivityTest {

    @Test
    public void mainScreenListsASyncedSms() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // Both flags are set before the activity is built, in place of the launcher screens.
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        ContentValues values = new ContentValues();
        values.put("address", "01055556666");
        values.put("body", "lunch at noon?");
        values.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        // The sync is requested only after the message is in the store, so it can pick it up.
        MessageSyncManager.getInstance().requestSync();
        // There are 20 rounds of 100 ms of looper time plus 50 ms of real sleep, letting the sync
        // finish before the screen is built.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        TMainActivity main = Robolectric.buildActivity(TMainActivity.class, new Intent(app, TMainActivity.class)).setup().get();
        // This runs the tasks the new activity posted, so the list is filled before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        AppLauncher.texts(main.getWindow().getDecorView(), texts);
        // The failure message lists every text that was found.
        assertTrue(texts.toString(), texts.contains("lunch at noon?"));
    }
}
