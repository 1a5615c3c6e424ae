/*
 * Shows the smishing blocking screen: a picture plus an on/off toggle in the action bar whose
 * state mirrors a stored preference that defaults to on. A tap on the toggle leaves the setting
 * alone unless the app is the default SMS app; otherwise it asks to become one through
 * DefaultSmsHelper. When it is the default, the tap flips the stored flag, updates the toggle to
 * match and records a statistics event. Other action bar items go to BaseActivity.
 */
package com.skt.prod.tmessage.activities.settings;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.stat.StatReporter;

public class TSmishingSettingsActivity extends BaseActivity {

	@Override
	public final void setupActionBar(ViewGroup rootView) {
		actionBar = ActionBarFactory.createActionBar(rootView, ActionBarStyle.DETAIL);
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.settings_smishing));
			actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE);
			actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE, AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_smishing", true));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_block_smishing_settings);

		// Decoding the large image can run out of memory; the error is caught so the screen still
		// opens without the picture.
		try {
			((ImageView) findViewById(R.id.big_image)).setImageResource(R.drawable.setting_image_smishing);
		} catch (OutOfMemoryError e) {
		}
		
		// Page name for statistics, the same value passed as the second argument of the toggle
		// event below.
		currentPageName = "sm.cf.se";
	}

	@Override
	public final void onActionBarItemClick(ActionBarItemStyle actionType) {
		if (actionType == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE) {
			// On/Off 토글 버튼을 클릭 했을 때.
			if (actionBar != null) {
				if(!DefaultSmsHelper.isDefaultApp()){
					DefaultSmsHelper.requestDefaultApp(TSmishingSettingsActivity.this);
				}else {
					if (AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_smishing", true)) {
						// On -> Off
						AppPreferences.getInstance().setBlockSmishing(false);
						actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE, false);
					} else {
						// Off -> On
						AppPreferences.getInstance().setBlockSmishing(true);
						actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE, true);
					}
					StatReporter.getInstance().addEvent("sm.cf.sf", "sm.cf.se");
				}
			}
		} else {
			super.onActionBarItemClick(actionType);
		}
	}
}
