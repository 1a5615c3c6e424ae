/*
 * Registers TelephonyStore under the sms, mms and mms-sms authorities, grants the package's
 * requested permissions, and sets the user-agreement preference. It then seeds two inbox SMS and
 * starts the OEM migration. The test idles the main looper and sleeps until the categorised flag
 * is set or about ten seconds pass. It then checks the migration flag and that each body has
 * exactly one stored row with categorized above zero.
 */
package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;

import com.skt.prod.tmessage.database.dao.MessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first import copies the phone's SMS into the app's database and categorises them. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTaskTest {

    @Test
    public void systemSmsAreCopiedAndCategorised() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String authority : new String[] {"sms", "mms", "mms-sms"}) {
            Robolectric.setupContentProvider(standin.TelephonyStore.class, authority);
        }
        // Grants the whole requestedPermissions list from the package info, so the migration runs
        // with each permission the app declares.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        String[] bodies = {"내일 3시에 봐요", "[Web발신] 신한카드 승인 홍*동 12,000원 일시불 12/15 14:00 스타벅스"};
        for (int i = 0; i < bodies.length; i++) {
            ContentValues values = new ContentValues();
            // Addresses differ only in their last digit, and each message is dated one minute
            // earlier than the one before it.
            values.put("address", "0101111222" + i);
            values.put("body", bodies[i]);
            values.put("type", 1);
            values.put("date", System.currentTimeMillis() - 60000L * i);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }

        MessageCategorizer.getInstance().migrateOemDatabase();
        // At most 100 rounds of idling plus a 100 ms sleep, about ten seconds in all. A timeout is
        // not reported here; the asserts below fail instead.
        for (int i = 0; i < 100 && !AppPreferences.getInstance().getBoolean("preference_key_is_message_categorized", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertTrue(AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false));
        // each copied message has been through the categoriser (1: no tag found, 2: tagged)
        for (String body : bodies) {
            // sqlEscapeString quotes the body, brackets and commas included, and concatenateWhere
            // ANDs it with categorized > 0. Each body must therefore have exactly one matching
            // row.
            assertEquals(1, MessageDao.getMessagesBySelection(
                    DatabaseUtils.concatenateWhere("categorized > 0", "text = " + DatabaseUtils.sqlEscapeString(body))).size());
        }
    }
}
