/*
 * Builds the QA support menu as SettingRowView rows. The first row is a plain SettingItem with
 * null arguments showing the stored retention count, and the rest are test items each constructed
 * with this activity. The rows are returned in the order added.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.rows.SettingItem;
import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;
import com.skt.prod.tmessage.business.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class TDevQATestListActivity extends SettingsBaseActivity {
	
	private final static String tag = "";

	@Override
	public final void setupActionBar(ViewGroup actionBarGroup) {
		super.setupActionBar(actionBarGroup);

		actionBar.setTitle("QA 테스트 지원 메뉴");
	}

	@Override
	public final List createItems() {
		List items = new ArrayList();

		SettingRowView settingItemView;

		// The count is read once, when the items are built, and defaults to 0. The label does not
		// change afterwards unless createItems runs again.
		settingItemView = new SettingRowView(this, new SettingItem(null, "Retention Count : " + AppPreferences.getInstance().getInt("preference_key_retention_count", 0), null));
		items.add(settingItemView);
		
		// The test items below each get this activity plus a title, and some also get a subtitle.
		settingItemView = new SettingRowView(this, new PatternTestItem(this, "QA용 문자 분류 테스트", "QA가 Excel 로 수집한 문자의 분류 테스트를 위한 기능"));
		items.add(settingItemView);

		settingItemView = new SettingRowView(this, new ExchangeRateTestItem(this, "환율정보 테스트"));
		items.add(settingItemView);
		
		settingItemView = new SettingRowView(this, new SendMessageTestItem(this, "메시지 연속 보내기 테스트"));
		items.add(settingItemView);
		
		settingItemView = new SettingRowView(this, new NotificationSettingTestItem(this, "Notification 설정 테스트", "웨어러블 노티 테스트용"));
		items.add(settingItemView);
		
		settingItemView = new SettingRowView(this, new NormalizeAddressTestItem(this, "전화번호 Normalize 테스트", "각종 전화 번호의 Normalize기능 점검(+82xxx, +xx등)"));
		items.add(settingItemView);
		
		settingItemView = new SettingRowView(this, new RandomUnreadTestItem(this, "안읽음 메시지 변경 데스트", "읽음 메시지 중 랜덤으로 안읽음 메시지로 변경"));
        items.add(settingItemView);
        
		settingItemView = new SettingRowView(this, new UrlTestItem(this, "URL 평가및 미리보기 데스트"));
        items.add(settingItemView);
        
		// This title is taken from a string resource rather than a literal.
		settingItemView = new SettingRowView(this, new SmishingTestItem(this, getString(R.string.smishing_test_activity_title)));
        items.add(settingItemView);

        settingItemView = new SettingRowView(this, new PatternRequestItem(this, "배경 리스트 강제 업데이트 테스트"));
        items.add(settingItemView);
		
		return items;
	}
	
}
