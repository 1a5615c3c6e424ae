/*
 * Serves an appVersions answer from ServiceServer, opens the main screen and reads the prompt it
 * shows through the prompt helper. The answer is then replaced, the version info screen is
 * checked, and the main screen is resumed so the prompt shows again. The test depends on the
 * server being asked again on each of these steps; changing the answer alone updates no screen.
 */
package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.SettingsRun;
import com.skt.prod.tmessage.activities.widget.BaseDialog;

/**
 * A newer version at the server prompts on the main screen: optional (UD2) with "later", forced (UD1) with "exit";
 * version info asks the server again and shows the latest version.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdatePromptTest {

    /** The texts of the prompt that shows, and its cancel button. */
    private static Dialog prompt(List<String> texts) {
        // Returns the first BaseDialog still showing among all dialogs shown so far, which skips
        // prompts already dismissed. Texts are appended to the caller's list, and null means none
        // is showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof BaseDialog && shown.isShowing()) {
                AppLauncher.texts(shown.getWindow().getDecorView(), texts);
                return shown;
            }
        }
        return null;
    }

    @Test
    public void newerVersionPromptsOptionallyThenForcedly() throws Exception {
        standin.ServiceServer.start();
        standin.ServiceServer.put("appVersions", "{LATEST_VERSION: '1.3.0', UPDATE_CD: 'UD2'}");
        Activity main = SettingsRun.main();
        // Settling lets the version check finish before the prompt is looked up.
        SettingsRun.settle();
        List<String> texts = new ArrayList<>();
        Dialog optional = prompt(texts);
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.update_confirm_msg_optional)));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.update_later)));
        // Cancel closes the optional prompt.
        optional.findViewById(R.id.btn_cancel).performClick();
        assertFalse(optional.isShowing());

        standin.ServiceServer.put("appVersions", "{LATEST_VERSION: '1.4.0', UPDATE_CD: 'UD1'}");
        main.findViewById(R.id.left_menu_setting).performClick();
        // next() takes the activity started by the side menu click, and the version info row is
        // opened from there.
        Activity version = SettingsRun.open(SettingsRun.next(), R.string.settings_version_info);
        SettingsRun.settle();
        assertEquals("1.4.0", ((TextView) version.findViewById(R.id.tv_latest_version)).getText().toString());
        // The update button is enabled because 1.4.0 is newer than the running version.
        assertTrue(version.findViewById(R.id.tv_update_btn).isEnabled());

        // back on the main screen
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The list is cleared so the forced prompt's texts are not mixed with the optional one's.
        texts.clear();
        prompt(texts);
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.update_confirm_msg_force)));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.exit)));
    }
}
