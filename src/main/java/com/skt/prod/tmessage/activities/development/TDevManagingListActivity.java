/*
 * Builds the operations and debugging menu as a list of SettingRowView rows: three remote-action
 * items, a debug log report item, and a local debugging entry. Every item is constructed with this
 * activity, and the rows are returned in the order added.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.ViewGroup;

import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TDevManagingListActivity extends SettingsBaseActivity {
	
	private final static String tag = "";

	@Override
	public final void setupActionBar(ViewGroup actionBarGroup) {
		super.setupActionBar(actionBarGroup);

		actionBar.setTitle("운영/디버깅 관련");
	}

	@Override
	public final List createItems() {
		List items = new ArrayList();

		SettingRowView settingItemView;

		// Each remote action item has its own class, and the label passed to each one is only
		// display text.
		settingItemView = new SettingRowView(this, new SendAction8Item(this, "관리툴 원격 관리", "pushPing"));
		items.add(settingItemView);

		settingItemView = new SettingRowView(this, new SendAction90Item(this, "ReportDebugLogToSeverManager On"));
		items.add(settingItemView);

		settingItemView = new SettingRowView(this, new SendAction91Item(this, "ReportDebugLogToSeverManager Off"));
		items.add(settingItemView);
		
		settingItemView = new SettingRowView(this, new OpenReportDebugLogItem(this, "디버깅 로그 전송 테스트"));
		items.add(settingItemView);
		
		// This item gets a title plus two extra strings, one more argument than the other items.
		settingItemView = new SettingRowView(this, new OpenDebugItem(this, "로컬 관리", "로컬 디버깅 TOOL", "서버로 정보 올리즈 않음"));
		items.add(settingItemView);
		
		return items;
	}
}
