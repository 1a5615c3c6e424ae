/*
 * Opens the developer settings menu as the default SMS app, lets 600 ms of main-looper time pass,
 * then clicks the third row, confirmed by its title as the DB backup row. Afterwards
 * t_message_db.db and yorumplus.db must both exist with content under StoragePaths.getBaseDir. The
 * OK button of the latest dialog then asks for the OEM database. The test asserts the toast
 * reporting that this file cannot be read.
 */
package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.storage.StoragePaths;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

/** The developer menu's DB backup row copies the app's databases into its storage folder, then offers the OEM DB. */
@RunWith(RobolectricTestRunner.class)
public class TDevelopmentSettingsActivityTest {

    @Test
    public void dbBackupCopiesTheDatabasesAndOffersTheOemDb() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        // the rows act once the app is the phone's SMS app
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        TDevelopmentSettingsActivity menu = Robolectric.buildActivity(TDevelopmentSettingsActivity.class).setup().get();
        AppLauncher.settle();

        // The delayed main-looper work is run before the rows are taken from the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = menu.findViewById(R.id.settingListView);
        // Position 2 is the third row. The title check below catches a change in row order.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("DB 백업하기", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.itemLayout).performClick();
        AppLauncher.settle();
        // File.length returns 0 for a missing file, so each check covers both existence and
        // content.
        assertTrue(new File(StoragePaths.getBaseDir(), "t_message_db.db").length() > 0);
        assertTrue(new File(StoragePaths.getBaseDir(), "yorumplus.db").length() > 0);

        Dialog oem = ShadowDialog.getLatestDialog();
        oem.findViewById(R.id.btn_ok).performClick();
        // The toast uses a custom view, so its message is read from tvMsg in that view rather than
        // as plain toast text.
        AppLauncher.settle();
        // the phone's own message database is the telephony provider's, which an app can't read
        assertEquals("OEM DB 파일을 읽을 수 없습니다.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());
    }
}
