/*
 * Settings screen for a spam-blocking switch kept in AppPreferences. setupActionBar builds a
 * settings action bar whose on/off toggle starts from the stored value, which defaults to on.
 * onActionBarItemClick flips that value when the toggle is tapped, but only while the app is the
 * default SMS app. Otherwise it asks to become the default and leaves the setting unchanged.
 */
package com.skt.prod.tmessage.activities.settings;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.stat.StatReporter;

public class TBlockSpamSettingsActivity extends BaseActivity {

	@Override
	public final void setupActionBar(ViewGroup parentView) {
		actionBar = ActionBarFactory.createActionBar(parentView, ActionBarStyle.SETTINGS);

		if(actionBar != null) {
			actionBar.setTitle(getString(R.string.settings_block_spam));
			actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE);
			boolean isChecked = AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_spam", true);
			actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE, isChecked);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_block_spam_settings);

		// If decoding the large image runs out of memory, the screen still opens without the image
		// instead of crashing.
		try {
			((ImageView)findViewById(R.id.big_image)).setImageResource(R.drawable.setting_image_spamblock);
		} catch (OutOfMemoryError e) {
		}
		currentPageName = "sm.cf.sp";
	}

	@Override
	public final void onActionBarItemClick(ActionBarItemStyle style)
	{
		if(style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE) {
			if(actionBar == null) return;
			boolean isDefault = DefaultSmsHelper.isDefaultApp();
			if(isDefault == false) DefaultSmsHelper.requestDefaultApp(this);
			else {
				// The stored value is read again rather than taken from the toggle's state, so the
				// new value is its opposite; for example, stored true writes false and shows the
				// toggle off.
				boolean isChecked = AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_spam", true);
				if(isChecked) {
					AppPreferences.getInstance().setBlockSpam(false);
					actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE, false);
				} else {
					AppPreferences.getInstance().setBlockSpam(true);
					actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE, true);
				}
				// A stat event is recorded only for an actual change, not for the default-app
				// request.
				StatReporter.getInstance().addEvent("sm.cf.sq", "sm.cf.sp");
			}
		} else super.onActionBarItemClick(style);
	}
}
