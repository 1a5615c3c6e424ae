/*
 * Base screen for settings lists. onCreate resolves the title, sets the layout, runs initViews,
 * then builds the rows once through createItems and hands them to a SettingsRowAdapter. Each
 * onResume adds the default SMS setting button and redraws the rows, so values that items read
 * from preferences are current after returning from a child screen. Subclasses supply the rows and
 * may use openActivity, openWebView and refresh.
 */
package com.skt.prod.tmessage.activities.settings.rows;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.TCommonWebviewActivity;
import com.skt.prod.tmessage.application.TApplication;

import java.util.List;

public abstract class SettingsBaseActivity extends BaseActivity {

    private SettingsRowAdapter adapter;
    /**
     * Rows from createItems; SettingsRowAdapter casts each one to SettingRow.
     */
    private List items;
    private String title;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.title = getIntent().getStringExtra("title");
        // A blank or missing title extra falls back to the generic settings title.
        if (TextValidator.isBlank(title)) {
            this.title = getString(R.string.config_setting);
        }

        // The layout must be set before initViews and findViewById, since both rely on the
        // inflated views.
        this.setContentView(R.layout.activity_settings_base);
        this.initViews();

        final ListView settingListView = (ListView) this.findViewById(R.id.settingListView);

        this.items = this.createItems();
        this.adapter = new SettingsRowAdapter(this.items);

        settingListView.setAdapter(this.adapter);
    }

    /**
     * Hook for subclasses, called after the layout is set and before the rows are built; empty by
     * default.
     */
    public void initViews() {

    }

    @Override
    public void setupActionBar(final ViewGroup container) {
        this.actionBar = ActionBarFactory.createActionBar(container, ActionBarStyle.DEFAULT);
        // The action bar may be null, so the title is set only when one was created.
        if (this.actionBar != null) {
            this.actionBar.setTitle(this.title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultSmsHelper.addSettingButton(this);
        // Refreshing here rereads the item getters, for example an on label that changed on a
        // screen opened from this list.
        this.refresh();
    }

    /**
     * Called once per onCreate; every element must implement SettingRow.
     */
    public abstract List createItems();

    public final void openActivity(final Class activityClass) {
        final Intent intent = new Intent(this, activityClass);
        this.startActivity(intent);
    }

    public static void openWebView(final Activity activity, final String title, final String url, final boolean reloadOnResume, final String ga) {
        // A null activity makes this a no-op instead of failing.
        if (activity == null) {
            return;
        }
        // The intent is built with the application context but started from the given activity.
        final Intent intent = new Intent(TApplication.getInstance(), TCommonWebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("reload_on_resume", reloadOnResume);

        // The page code extra is added only for a non-empty ga, so an empty code leaves it out.
        if (TextValidator.isNotEmpty(ga)) {
            intent.putExtra("pagecode", ga);
        }

        activity.startActivity(intent);
    }

    public final void refresh() {
        // The adapter is null until onCreate has built it, so early calls do nothing.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

}
