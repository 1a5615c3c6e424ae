/*
 * Builds the developer settings screen from six setting rows that createItems hands to
 * SettingsBaseActivity, and sets the action bar title. While the screen is resumed, a receiver is
 * registered with LocalBroadcastManager for the OEM_DB_MIGRATION_COMPLETE action, and onPause
 * unregisters it. backupDatabases copies the two local databases, then shows a dialog whose
 * confirm and cancel listeners decide the next step. If any copy step throws an IOException, it
 * shows an error toast instead.
 */
package com.skt.prod.tmessage.activities.development;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.storage.StoragePaths;
import com.skt.prod.tmessage.yorumplus.database.YorumPlusDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Special 기능
 */
public class TDevelopmentSettingsActivity extends SettingsBaseActivity {

    private static String tag = "";

    // OEM Receiver
    private final BroadcastReceiver oemMigrationReceiver = new SettingsReceiver(this);

    // Copies the local databases, then asks whether the OEM DB should be backed up as well
    static void backupDatabases(TDevelopmentSettingsActivity activity) {
        // The steps run in order inside one try. If the main database backup throws, the YorumPlus
        // backup and the dialog are both skipped.
        try {
            // the copies go into the app's storage folder, which nothing may have made yet
            FileUtils.ensureDirectory(StoragePaths.getBaseDir());
            TMessageDatabaseHelper.backupDatabase();
            YorumPlusDatabase.backup();

            BaseDialog dialog = new BaseDialog(activity,
                    "DB \ubc31\uc5c5\ud558\uae30",
                    "\ub85c\uceec DB \ub294 \ubcf5\uc0ac\ud588\uc2b5\ub2c8\ub2e4. OEM DB \ub3c4 \ubc31\uc5c5 \ud560\ub798\uc694?");
            dialog.listener = new ClearCacheConfirmListener(activity, dialog);
            dialog.setCancelListener(new CancelDialogListener(activity, dialog));
            dialog.show();
        } catch (IOException e) {
            // The exception is logged with its stack trace, and its message goes into the toast. A
            // null message is shown as the text "null".
            Log.e(tag, "DB backup failed", e);
            Toast.makeText(activity, "DB 백업 실패: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    final public void setupActionBar(ViewGroup layout) {
        super.setupActionBar(layout);
        // Runs after super.setupActionBar, so the title is applied on top of the base setup.
        this.actionBar.setTitle("개발자 메뉴");
    }

    @Override
    public void onResume() {

        // Registering in onResume and unregistering in onPause keeps the receiver active only
        // while the screen is resumed. The two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OEM_DB_MIGRATION_COMPLETE");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(oemMigrationReceiver, intentFilter);

        super.onResume();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(oemMigrationReceiver);

        super.onPause();
    }

    @Override
    public final List createItems() {
        // The rows go to the base class in list order. The first row uses the two-argument
        // SettingRowView constructor, and the others pass a byte value of 0.
        final List list = new ArrayList();

        list.add(new SettingRowView(this, new SpecialFunctionItem(this, "Special 기능 사용하기 ", "개발자가 제공하는 Special 한 부가 기능^^")));

        list.add(new SettingRowView(this, new ServerTestItem(this, "QA 테스트 지원 기능", "개발과 QA가 관리 하는 메뉴입니다"), (byte) 0));

        list.add(new SettingRowView(this, new ClearDataItem(this, "DB 백업하기"), (byte) 0));

        list.add(new SettingRowView(this, new ServerTestItem2(this, "서버 API 테스트"), (byte) 0));

        list.add(new SettingRowView(this, new ManagingItem(this, "서비스 운영/디버깅 관련 기능 "), (byte) 0));

        list.add(new SettingRowView(this, new ClientTempItem2(this, "Client 개발자 테스트 기능"), (byte) 0));

        return list;
    }
}
