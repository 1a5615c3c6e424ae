/*
 * Builds a developer test screen for client-side sync and data items by returning a list of
 * SettingRowView rows, each wrapping one test item created with this activity, and it sets a
 * custom action bar title.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.ViewGroup;

import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TDevClientTempListActivity extends SettingsBaseActivity {
	
	private final static String tag = "";

	@Override
	public final void setupActionBar(ViewGroup actionBarGroup) {
		// The base setup runs first, and only then is the inherited actionBar given this screen's
		// title.
		super.setupActionBar(actionBarGroup);

		actionBar.setTitle("Client 개발자 테스트");
	}

	@Override
	public final List createItems() {
		// The list keeps insertion order, so the order of the blocks below is the order in which
		// the rows are returned.
		List items = new ArrayList();

		SettingRowView settingItemView;

		// One row variable is reused for every item, and each row is added to the list before the
		// next one is built.
		settingItemView = new SettingRowView(this, new DevClientLandingUriToggle(this, "Landing Uri test", "Text -> Uri test"));
		items.add(settingItemView);

        settingItemView = new SettingRowView(this, new SampleSyncTask(this, "패턴변경분 없음 테스트"));
        items.add(settingItemView);

		settingItemView = new SettingRowView(this, new ClientTempSyncItem(this, "패턴 변경분 있음 테스트"));
		items.add(settingItemView);
		
		settingItemView = new SettingRowView(this, new ClearClientTempItem(this, "Migration시 환율 정보 가져오기 테스트"));
		items.add(settingItemView);
		
		settingItemView = new SettingRowView(this, new ClientTempItem(this, "Spam 번호만 가져오기"));
		items.add(settingItemView);
		
		return items;
	}
	
}
