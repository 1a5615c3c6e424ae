/*
 * Checks the random-unread developer screen against messages synced in from the SMS provider. Six
 * inbox messages are inserted with read set to 1 and synced, so MessageStateManager.countMessages
 * starts at zero. Start then disables itself. After one settle, Stop leaves the count strictly
 * between zero and six and re-enables Start. A second settle after Stop must not change the count,
 * which shows the turning has halted.
 */
package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.business.MessageSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

/** The random unread test turns read messages unread, one a second, until Stop. */
@RunWith(RobolectricTestRunner.class)
public class TDevelopmentRandomUnreadTestActivityTest {

    @Test
    public void startTurnsReadMessagesUnreadUntilStop() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        for (int i = 0; i < 6; i++) {
            ContentValues values = new ContentValues();
            values.put("address", "01098765432");
            values.put("body", "read message " + i);
            values.put("read", 1);
            // Adding i to the current time gives the six messages distinct dates.
            values.put("date", System.currentTimeMillis() + i);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }
        MessageSyncManager.getInstance().requestSync();
        AppLauncher.settle();
        assertEquals(0, MessageStateManager.countMessages());

        TDevelopmentRandomUnreadTestActivity activity = Robolectric.buildActivity(TDevelopmentRandomUnreadTestActivity.class).setup().get();
        activity.startButton.performClick();
        assertFalse(activity.startButton.isEnabled());
        AppLauncher.settle();
        activity.stopButton.performClick();
        int unread = MessageStateManager.countMessages();
        // The count must be strictly between 0 and 6. The settle lets at least one message be
        // turned, and Stop must land before all six are.
        assertTrue("unread " + unread, unread > 0 && unread < 6);
        assertTrue(activity.startButton.isEnabled());

        AppLauncher.settle();
        // The count recorded right after Stop must survive a further settle unchanged.
        assertEquals(unread, MessageStateManager.countMessages());
    }
}
