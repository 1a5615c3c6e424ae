/*
 * Lists developer rows for server API checks, and provides three package-private static helpers
 * that turn values stored in app preferences into an alert dialog. Each helper takes the activity
 * only as the dialog context. It reads the singleton preference and policy state at the moment it
 * is called, builds a multi-line message and shows a new dialog without keeping a reference to it.
 * Rows are built with this activity and live in the same package, so they can reach these helpers.
 * formatTime turns the millisecond values into short Korean-locale text, while string values such
 * as the server times are appended as stored.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.ClientPolicy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TDevServerTestListActivity extends SettingsBaseActivity {
    /**
     * Appends whether the client policy reports an update due, then the last success time and the
     * stored help, notice and app-version values. The last success time is a millisecond value
     * that defaults to 0 when the key is absent, and it goes through formatTime either way.
     */
    static void showCommonInfoDialog(TDevServerTestListActivity activity) {
        AppPreferences preferences = AppPreferences.getInstance();
        String message = new StringBuilder("현재시간 : ").append(formatTime(System.currentTimeMillis()))
                .append("\n\n[ Common Info : ").append(ClientPolicy.getInstance().isUpdateDue() ? "NEED SYNC" : "X")
                .append(" ]\nLast : ").append(formatTime(preferences.getLong("preference_common_info_success_time", 0L))).append("\nNext : ")
                .append(preferences.getCommonInfoNextUpdateYmdt()).append("\n\n[ Help Sync ]\nLast Server Time: ").append(preferences.getHelpLastUpdateYmdt())
                .append("\nUpdate Need?: ").append(preferences.getBoolean("preference_help_update_need", false))
                .append("\n\n[ Notice Sync ]\nLast Server Time: ").append(preferences.getNoticeLastUpdateYmdt()).append("\nUpdate Need?: ")
                .append(preferences.getBoolean("preference_notice_update_need", false))
                .append("\n\n[ App version Sync ]\nLatest Version: ").append(preferences.getAppLatestVersion()).append("\nUpdate CodeL: ")
                .append(preferences.getAppUpdateCode()).toString();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(message).setTitle("서버 동기화 정보");
        dialogBuilder.create().show();
    }

    /**
     * The server-side times are appended as stored strings, while the last client time is a
     * millisecond value (default 0) and is formatted first.
     */
    static void showPatternSyncInfoDialog(TDevServerTestListActivity activity) {
        AppPreferences preferences = AppPreferences.getInstance();
        String message = new StringBuilder("현재시간 : ").append(formatTime(System.currentTimeMillis()))
                .append("\n\n[ Pattern Sync : ").append(ClientPolicy.getInstance().shouldSyncPattern() ? "NEED SYNC" : "X")
                .append(" ]\nLast Server Time: ").append(preferences.getSyncPatternLastUpdateYmdt()).append("\nLast Client Time: ")
                .append(formatTime(preferences.getLong("preference_sync_pattern_last_update_system_time", 0L))).append("\nNext Server Time: ")
                .append(preferences.getSyncPatternNextUpdateYmdt()).toString();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(message).setTitle("서버 동기화 정보");
        dialogBuilder.create().show();
    }

    /**
     * Reads every value into a local before appending, one per line. The two IDs get a blank line
     * before them so the long tokens stand apart. A null string appends as the text null through
     * StringBuilder.
     */
    static void showDeviceInfoDialog(TDevServerTestListActivity activity) {
        AppPreferences preferences = AppPreferences.getInstance();
        StringBuilder builder = new StringBuilder();
        String appVersion = preferences.getAppVersion();
        String osVersion = preferences.getOsVersion();
        String phoneNumber = preferences.getPhoneNumber();
        String telcoName = preferences.getTelcoName();
        boolean isDefaultApp = DefaultSmsHelper.isDefaultApp();
        String gcmId = preferences.getGcmRegistrationId();
        String aomId = preferences.getAomToken();
        builder.append("[AppVer]: ").append(appVersion);
        builder.append("\n[OSVer]: ").append(osVersion);
        builder.append("\n[PhoneNumber]: ").append(phoneNumber);
        builder.append("\n[TelcoName]: ").append(telcoName);
        builder.append("\n[기본앱 설정]: ").append(isDefaultApp);
        builder.append("\n\n[GCM ID]: ").append(gcmId);
        builder.append("\n\n[AOM ID]: ").append(aomId);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(builder.toString()).setTitle("서버 동기화 정보");
        dialogBuilder.create().show();
    }

    @Override
    public final void setupActionBar(ViewGroup parent) {
        super.setupActionBar(parent);
        this.actionBar.setTitle("서버 API 테스트");

    }

    /**
     * List order is display order. Each row wraps an item given this activity and a label, and
     * every row is passed the same byte value.
     */
    @Override
    public final List createItems() {
        List items = new ArrayList();
        items.add(new SettingRowView(this, new OpenT114InfoItem(this, "GetT114Info"), (byte) 0));
        items.add(new SettingRowView(this, new ServerTestFirstItem(this, "GetCommonInfo 저장정보 보기"), (byte) 0));
        items.add(new SettingRowView(this, new ServerTestSecondItem(this, " SyncPattern 저장정보 보기"), (byte) 0));
        items.add(new SettingRowView(this, new ServerTestThirdItem(this, " ModifyDeviceInfo 저장정보 보기"), (byte) 0));

        items.add(new SettingRowView(this, new OpenSyncPatternInfoItem(this, "서버 메시지분류 기능점검", "서버와 Client 패턴분류 로직 비교용"), (byte) 0));

        return items;
    }

    /**
     * Builds a new SimpleDateFormat per call; SimpleDateFormat is not thread-safe, so sharing no
     * instance keeps calls independent. The pattern gives a two-digit month and day with 24-hour
     * time and no year.
     */
    private static String formatTime(long time) {
        return DateUtils2.formatMillisWith(time, new SimpleDateFormat("MM/dd HH:mm", Locale.KOREA));
    }

    private static String emptyText = "";
}
