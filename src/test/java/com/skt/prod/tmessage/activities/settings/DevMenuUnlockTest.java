/*
 * Taps the version label on the version-info screen, idling the looper 600 ms before each tap so
 * every tap is counted. tapVersion returns the latest dialog only when it is a showing
 * CustomDialog. Nineteen taps give no dialog and the twentieth does. A wrong password closes the
 * dialog without starting anything, while one more tap and the R.string.test_string password start
 * TDevelopmentSettingsActivity.
 */
package com.skt.prod.tmessage.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.development.TDevelopmentSettingsActivity;
import com.skt.prod.tmessage.activities.widget.CustomDialog;

/** The developer menu: 20 taps on the version label ask for the password, which opens the developer settings. */
@RunWith(RobolectricTestRunner.class)
public class DevMenuUnlockTest {

    private static Dialog tapVersion(TVersionInfoActivity activity, int times) {
        View version = activity.findViewById(R.id.tv_current_version);
        for (int i = 0; i < times; i++) {
            // taps closer than 500 ms apart count once
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            version.performClick();
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was shown and when the latest one is of another type or
        // already closed.
        return latest instanceof CustomDialog && latest.isShowing() ? latest : null;
    }

    private static void enter(Dialog dialog, String password) {
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom_root_view)).getChildAt(0)).setText(password);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void twentyTapsAndThePasswordOpenTheDeveloperSettings() {
        TVersionInfoActivity activity = Robolectric.buildActivity(TVersionInfoActivity.class).setup().get();
        // Clears starts made while the screen was being built, so the null check after the wrong
        // password sees only what the taps started.
        shadowOf(activity).clearNextStartedActivities();

        assertNull(tapVersion(activity, 19));
        Dialog dialog = tapVersion(activity, 1);
        enter(dialog, "wrong");
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A single further tap brings the dialog back after the failed try.
        dialog = tapVersion(activity, 1);
        enter(dialog, activity.getString(R.string.test_string));
        assertEquals(TDevelopmentSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}
