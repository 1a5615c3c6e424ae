/*
 * Shows the installed and latest app versions with links to terms, privacy policy, open source
 * licenses and the store. onCreate wires a listener to each button, fills the version text once
 * from local data and starts a VersionCheckCallback request, whose success calls
 * refreshVersionInfo again. A click counter on the current version text leads to the developer
 * password dialog. refreshVersionInfo also enables the update button only when
 * AppUtils.needsAppUpdate returns true.
 */
package com.skt.prod.tmessage.activities.settings;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.attachment.AppUtils;

public class TVersionInfoActivity extends BaseActivity {

    private TextView currentVersionView;
    private TextView latestVersionView;
    private TextView updateButton;

    private static String versionCache = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_version_info);

        currentVersionView = (TextView) findViewById(R.id.tv_current_version);
        latestVersionView = (TextView) findViewById(R.id.tv_latest_version);
        updateButton = (TextView) findViewById(R.id.tv_update_btn);

        findViewById(R.id.btn_aggrement).setOnClickListener(new AgreementClickListener(this));
        findViewById(R.id.btn_privacy).setOnClickListener(new PrivacyClickListener(this));
        findViewById(R.id.btn_opensource_license).setOnClickListener(new OpenSourceClickListener(this));
        updateButton.setOnClickListener(new RateAppClickListener(this));

        if(currentVersionView != null) {
            currentVersionView.setOnClickListener(new VersionClickCounter(this));
        }

        // Filled before the network request, so the screen shows the last stored latest version
        // right away.
        refreshVersionInfo();
        new VersionCheckCallback(this).executeSerialOrParallel(false, null);
    }

    @Override
    public final void setupActionBar(ViewGroup rootView) {
        actionBar = ActionBarFactory.createActionBar(rootView, ActionBarStyle.DETAIL);
        actionBar.setTitle(getString(R.string.settings_version_info_title));
        // 0 is View.VISIBLE, so the bottom line shows under the title.
        actionBar.setBottomLineVisibility(0);
        actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.white_1_10));
    }

    final void refreshVersionInfo() {
        String current = AppUtils.getAppVersionName();
        String latest = AppPreferences.getInstance().getAppLatestVersion();

        // Falls back to 1.0.0 when no version name is available, so both the text and the
        // comparison have a value.
        if (TextValidator.isEmpty(current)) current = "1.0.0";
        currentVersionView.setText(String.format(getString(R.string.current_version_string), current));

        // Shows whichever of the installed and the latest known version sorts higher
        int result = AppStateManager.compareVersions(current, latest);
        // AppStateManager.compareVersions orders the dot-separated parts numerically; for example,
        // "2.1.0" against "2.0.5" is positive, so the installed version is shown.
        String latestVersionString = result > 0 ? current : latest;
        latestVersionView.setText(String.format(getString(R.string.current_version_string), latestVersionString));

        // The button is both disabled and made unclickable, so RateAppClickListener fires only
        // when an update is needed.
        if (AppUtils.needsAppUpdate()) {
            updateButton.setEnabled(true);
            updateButton.setClickable(true);
        } else {
            updateButton.setEnabled(false);
            updateButton.setClickable(false);
        }
    }
}
