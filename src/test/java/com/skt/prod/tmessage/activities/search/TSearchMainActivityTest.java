/*
 * Writes two SMS into the inbox provider, has MessageSyncManager sync them, and then types
 * "parcel" into the search screen. It collects every text shown under the window's decor view and
 * expects the parcel message to be there and the meeting message not. The local settle gives both
 * the sync and the search time to finish.
 */
package com.skt.prod.tmessage.activities.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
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

/** Typing a word in the search screen finds the message that holds it, and only that one. */
@RunWith(RobolectricTestRunner.class)
public class TSearchMainActivityTest {

    /**
     * Twenty rounds, each moving the paused main looper 100 ms and sleeping 50 ms of real time so
     * that work on other threads can post back. That adds up to 2 s of looper time and about 1 s
     * of wall time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void searchFindsAMessageByItsText() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // Both preferences are set to TRUE before the sync and before any screen is built.
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        String[][] sms = {{"01022223333", "the parcel arrives tomorrow"}, {"01066667777", "meeting moved to friday"}};
        for (String[] one : sms) {
            ContentValues values = new ContentValues();
            values.put("address", one[0]);
            values.put("body", one[1]);
            values.put("date", System.currentTimeMillis());
            // Each row gets an address, a body and the current time in millis.
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }
        MessageSyncManager.getInstance().requestSync();
        settle();

        TSearchMainActivity search = Robolectric.buildActivity(TSearchMainActivity.class).setup().get();
        search.searchInput.setText("parcel");
        settle();

        List<String> texts = new ArrayList<>();
        // Gathers the texts of the whole view tree into the list. The assertions print that list
        // on failure.
        AppLauncher.texts(search.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("the parcel arrives tomorrow"));
        assertFalse(texts.toString(), texts.toString().contains("meeting moved to friday"));
    }
}
