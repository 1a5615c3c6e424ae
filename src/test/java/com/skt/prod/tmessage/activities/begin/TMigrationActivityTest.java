package com.skt.prod.tmessage.activities.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;

/** The first import of the phone's messages ends with the migrated flag and RESULT_OK for the splash. */
@RunWith(RobolectricTestRunner.class)
public class TMigrationActivityTest {

    @Test
    public void firstImportReturnsOk() throws Exception {
        AppLauncher.prepareHost();
        AppPreferences.getInstance().reset();
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        // the app's database as its first start leaves it (the helper singleton may still hold an earlier test's file)
        TMessageDatabaseHelper.resetDatabase();
        TMessageDatabaseHelper.getInstance().getWritableDatabase();

        TMigrationActivity activity = Robolectric.buildActivity(TMigrationActivity.class).setup().get();
        for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false));
    }
}
