/*
 * Builds the main settings list: createItems returns SettingRowView rows, each wrapping one
 * setting item that is given this activity so it can call refresh after a change, and onResume
 * refreshes too. Some rows depend on the device: back-stack mode appears only when
 * DeviceProfile.isStandard is false, and URL preview and the final user guide row only when
 * AppUtils.isKitKatOrLater is true. openUserGuide is static and opens the guide in a web view from
 * any activity.
 */
package com.skt.prod.tmessage.activities.settings;

import android.app.Activity;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TSettingsMainActivity extends SettingsBaseActivity {

	@Override
	public final void initViews() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing after super.onResume redraws the rows from current preferences, including
		// changes made on screens opened from this list.
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public final List createItems() {
		List data = new ArrayList();

		data.add(new SettingRowView(this, new AlarmSettingItem(this, getString(R.string.settings_general), getString(R.string.settings_message_alarm)), (byte) 0));
		data.add(new SettingRowView(this, new ForceMigrationSettingItem(this, getString(R.string.settings_force_migration_title), getString(R.string.settings_force_migration_sub_title))));
		data.add(new SettingRowView(this, new SentenceSettingItem(this, getString(R.string.settings_quick_text_edit)), (byte) 0));
		data.add(new SettingRowView(this, new EventInfoToggleItem(this, getString(R.string.use_yorum_event_info), getString(R.string.use_yorum_event_info_desc)), (byte) 0));

		// Back stack mode option is shown only when the device profile check fails
		if(!DeviceProfile.isStandard()) {
			data.add(new SettingRowView(this, new MoveBackStackToggleItem(this, getString(R.string.use_move_back_stack_mode)), (byte) 0));
		}

		data.add(new SettingRowView(this, new MmsAutoSettingItem(this, getString(R.string.settings_mms_auto_import)), (byte) 0));
		data.add(new SettingRowView(this, new FontSettingItem(this, getString(R.string.settings_display), getString(R.string.settings_text_size))));

		// This and the last row use the same check, so on older systems the list is two rows
		// shorter.
		if(AppUtils.isKitKatOrLater()) data.add(new SettingRowView(this, new UrlPreviewToggleItem(this, getString(R.string.setting_show_url_preview_title))));

		data.add(new SettingRowView(this, new SuggestionToggleItem(this, getString(R.string.suggestion_title))));
		data.add(new SettingRowView(this, new MobileOnlyToggleItem(this, getString(R.string.setting_show_mobile_only_title))));

		data.add(new SettingRowView(this, new SpamSettingItem(this, getString(R.string.settings_safe), getString(R.string.settings_block)), (byte) 0));
		data.add(new SettingRowView(this, new BlockSpamSettingItem(this, getString(R.string.settings_block_spam)), (byte) 0));
		data.add(new SettingRowView(this, new SmishingSettingItem(this, getString(R.string.settings_smishing)), (byte) 0));
		data.add(new SettingRowView(this, new VersionSettingItem(this, getString(R.string.settings_information), getString(R.string.settings_version_info))));
		data.add(new SettingRowView(this, new NoticeSettingItem(this, getString(R.string.settings_notice))));
		data.add(new SettingRowView(this, new HelpSettingItem(this, getString(R.string.settings_help))));

		if(AppUtils.isKitKatOrLater()) data.add(new SettingRowView(this, new DataInitSettingItem(this, getString(R.string.settings_user_guide)), (byte) 0));

		return data;
	}

	public static void openUserGuide(Activity parentActivity) {
		String guide = TApplication.getInstance().getString(R.string.settings_user_guide);
		// The title comes from the application instance, so this works for any parent activity
		// passed in.
		openWebView(parentActivity, guide, "https://api.app.example/msg/dock/", true, null);
	}
}
