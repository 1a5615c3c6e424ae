/*
 * Alarm settings screen: an action bar toggle for the master notification preference, plus eight
 * rows built in createItems whose items read and write AppPreferences themselves. Every row's
 * isEnabled depends on that master preference, so flipping the toggle and calling refresh greys
 * out or re-enables all of them. The package-private ringtone and soundDialog fields are shared
 * state for the ringtone picker. RingtoneSettingItem creates the dialog, RingtonePreviewListener
 * sets the playing preview, and the save and dismiss listeners stop it and clear the dialog.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import android.media.Ringtone;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.business.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief Settings activity : alarm.
 */
public class TAlarmSettingsActivity extends SettingsBaseActivity {

    // audio worker
    Ringtone ringtone = null;

    // dialogs
    ConfirmDialog soundDialog = null;

    /**
     * Left empty; this screen's rows come from createItems.
     */
    @Override
    public final void initViews() {
    }

    @Override
    public final void setupActionBar(ViewGroup initCont) {
        actionBar = ActionBarFactory.createActionBar(initCont, ActionBarStyle.ALARM);
        actionBar.setTitle(getString(R.string.settings_message_alarm));
        actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE);
        // The toggle starts selected when the master preference is on; it counts as on when unset.
        actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE, AppPreferences.getInstance().getBoolean(
                "preference_key_is_set_msg_noti", true));
    }

    @Override
    public final void onActionBarItemClick(final ActionBarItemStyle style) {
        if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE) {
            if (actionBar != null) {
                // Changing the master switch requires default-SMS-app status. Otherwise only the
                // role request is made and the preference and toggle stay as they were.
                if (!DefaultSmsHelper.isDefaultApp()) {
                    DefaultSmsHelper.requestDefaultApp(this);
                } else {
                    // This inverts the stored value. A stored true, or an unset one, gives false
                    // and turns notifications off.
                    boolean isAlarmOn = !AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
                    AppPreferences.getInstance().setMsgNotiEnabled(isAlarmOn);
                    // refresh() lets every row re-read isEnabled, and all of them test the
                    // preference just written.
                    refresh();
                    actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE, isAlarmOn);
                }
            }
        } else {
            // Other action bar items keep the base class behaviour.
            super.onActionBarItemClick(style);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final List<SettingRowView> createItems() {
        // Each item receives this activity so it can call refresh() after a change. The lock
        // screen and display-time rows also depend on the quick reply row added below.
        List<SettingRowView> configs = new ArrayList<SettingRowView>();
        // Vibration on new message
        configs.add(new SettingRowView(this, new VibrationSettingItem(this, getString(R.string.vibration))));

        // Ringtone
        configs.add(new SettingRowView(this, new RingtoneSettingItem(
                this, getString(R.string.setting_noti_sound))));

        // Notification N times
        configs.add(new SettingRowView(this, new RepeatSettingItem(
                this, getString(R.string.noti_repeat), getString(R.string.noti_repeat_desc))));

        // Spam
        configs.add(new SettingRowView(this, new SpamNotiSettingItem(
                this, getString(R.string.spam_msg_noti_when_arrived), getString(R.string.spam_msg_noti_when_arrived_desc))));

        // Use quick reply
        configs.add(new SettingRowView(this, new QuickReplySettingItem(
                this, getString(R.string.use_msg_quick_reply), getString(R.string.use_msg_quick_reply_desc))));

        // Show in lock screen
        configs.add(new SettingRowView(this, new LockscreenSettingItem(this, getString(R.string.use_noti_popup_in_sleep_mode))));

        // Time to show heads up message
        configs.add(new SettingRowView(this, new QuickTimeSettingItem(this, getString(R.string.use_msg_quick_time))));

        // Show preview
        configs.add(new SettingRowView(this, new MsgPreviewSettingItem(
                this, getString(R.string.show_msg_preview), getString(R.string.show_msg_preview_desc))));

        return configs;
    }
}
