/*
 * Checks that the notification-sound row of TAlarmSettingsActivity shows the current sound and
 * stores the user's choice. The test registers a content provider under the "media" authority to
 * supply the phone's sounds, makes the app the default SMS app, then builds the activity. choose
 * taps the row, which opens the activity's soundDialog, clicks a position in that dialog's list
 * and confirms with OK. The test then reads the stored URI string and position from AppPreferences
 * and renders the row again to see its value.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.AppPreferences;

/** The notification sound row lists the phone's notification sounds and stores the chosen one's URI, or "noSound". */
@RunWith(RobolectricTestRunner.class)
public class TAlarmSettingsActivityTest {

    /**
     * Each call renders the row anew through getView, so a call made after a choice shows the
     * value stored by then.
     */
    private static View soundRow(TAlarmSettingsActivity activity) {
        ListView list = activity.findViewById(R.id.settingListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (activity.getString(R.string.setting_noti_sound).equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no sound row");
    }

    private static void choose(TAlarmSettingsActivity activity, int position) {
        // row taps closer than 500 ms apart count once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        soundRow(activity).findViewById(R.id.itemLayout).performClick();
        // The row tap must already have created soundDialog; the click passes a null view and uses
        // the position as the item id too.
        activity.soundDialog.listView.performItemClick(null, position, position);
        activity.soundDialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void chosenSoundIsStored() {
        // the phone's notification sounds: Bell, Chime, Drop
        Robolectric.setupContentProvider(standin.SoundsStore.class, "media");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The default SMS package is set before the activity is built.
        TAlarmSettingsActivity activity = Robolectric.buildActivity(TAlarmSettingsActivity.class).setup().get();
        assertEquals("Bell", ((TextView) soundRow(activity).findViewById(R.id.settingValue)).getText().toString());

        // Position 2 stores the URI ending in /2, records position 2 and shows Chime on the row.
        choose(activity, 2);
        assertEquals("content://media/internal/audio/media/2",
                AppPreferences.getInstance().getString("preference_key_noti_sound_uri", null));
        assertEquals(2, AppPreferences.getInstance().getNotiSoundPosition());
        assertEquals("Chime", ((TextView) soundRow(activity).findViewById(R.id.settingValue)).getText().toString());

        // Position 0 is the no-sound entry: it stores the literal "noSound" rather than a URI.
        choose(activity, 0);
        assertEquals("noSound", AppPreferences.getInstance().getString("preference_key_noti_sound_uri", null));
        // After OK the dialog is either null or no longer showing.
        assertFalse(activity.soundDialog != null && activity.soundDialog.isShowing());
    }
}
