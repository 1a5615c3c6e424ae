/*
 * Supplies a debugging tool screen with two toggles and one clear action, each wrapped in a
 * SettingRowView and returned in insertion order.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.ViewGroup;

import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TDevDebugActivity extends SettingsBaseActivity {

	@Override
	public final void setupActionBar(ViewGroup actionBarGroup) {
		super.setupActionBar(actionBarGroup);
		
		actionBar.setTitle("디버깅 TOOL");
	}

	@Override
	public final List createItems() {
		// Each item receives this activity as its context, and the rows are returned in the order
		// they are added.
		List items = new ArrayList();
		
		SettingRowView rowItemView;

        rowItemView = new SettingRowView(this, new DebugToastToggle(this, "디버깅 토스트", "디버깅 토스트 사용하기"));
        items.add(rowItemView);

		rowItemView = new SettingRowView(this, new DevLogToggle(this, "디버깅 로그", "디버깅 로그 저장하기"));
		items.add(rowItemView);
		
		rowItemView = new SettingRowView(this, new ClearDevLogAction(this, "디버깅 로그 지우기"));
		items.add(rowItemView);
		
		return items;
	}
	
}
