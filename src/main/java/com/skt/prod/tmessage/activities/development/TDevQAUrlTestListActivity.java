/*
 * Builds a developer settings screen with one row that opens the URL preview test, relying on the
 * settings base activity to render the row list; the action bar title is set only after the base
 * setup has run.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.ViewGroup;

import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TDevQAUrlTestListActivity extends SettingsBaseActivity {
    @Override
    public final void setupActionBar(ViewGroup parent) {
        super.setupActionBar(parent);
        this.actionBar.setTitle("URL 평가및 미리보기 데스트");

    }

    @Override
    public final List createItems() {
        List items = new ArrayList();
        items.add(new SettingRowView(this, new OpenUrlPreviewTestItem(this, "URL 미리보기 테스트"), (byte) 0));
        return items;
    }

    private static String emptyText = "";
}
