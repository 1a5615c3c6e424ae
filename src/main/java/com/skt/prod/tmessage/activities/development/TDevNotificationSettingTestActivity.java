/*
 * Reproduces the message notification settings screen for testing. It builds its own standard
 * action bar with an alarm toggle, lists vibration, sound and option rows, and shows a ringtone
 * picker dialog. Both the toggle and the sound dialog check first that the app is the default SMS
 * app, and if not they request it and stop. The toggle reads preference_key_is_set_msg_noti, which
 * defaults to true. The dialog, the ringtone and two flags are package-visible so the static
 * helpers and the listeners built with this activity can share them.
 */
package com.skt.prod.tmessage.activities.development;

import android.media.Ringtone;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.settings.alarm.RingtoneHelper;
import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class TDevNotificationSettingTestActivity extends SettingsBaseActivity {

    private final static String tag = "";

    Ringtone ringtone = null;



    ConfirmDialog soundDialog = null;
    boolean soundDialogShown = false;
    boolean soundPlaying = false;


    /**
     * Drops the sound dialog reference so the next showSoundDialog call builds a fresh one. It
     * always returns null.
     */
    static ConfirmDialog clearSoundDialog(TDevNotificationSettingTestActivity activity) {
        activity.soundDialog = null;
        return null;
    }

    /**
     * The empty override means the inherited initViews body does not run for this screen.
     */
    @Override
    public final void initViews() {}

    @Override
    public final void setupActionBar(ViewGroup actionBarGroup) {

        // The bar is created here through ActionBarFactory instead of through
        // super.setupActionBar, so this method alone decides its style and items.
        actionBar = ActionBarFactory.createActionBar(actionBarGroup, ActionBarStyle.STANDARD);
        actionBar.setTitle(getString(R.string.settings_message_alarm));
        actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE);

        // The toggle's initial state comes from the stored flag, and it reads as on when the flag
        // has never been saved.
        actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE, AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true));
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle id) {
        // Only the alarm toggle is handled here, and every other item id goes to the base class.
        if (id == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE) {
            if (actionBar != null) {

                // If the app is not the default SMS app, the default-app request is shown and the
                // method returns, so neither the preference nor the toggle changes.
                if (!DefaultSmsHelper.isDefaultApp()) {
                    DefaultSmsHelper.requestDefaultApp(this);
                    return;
                }

                // The new value is the inverse of the stored one. For example, stored true gives
                // checked false, which is then saved, the rows are refreshed, and the toggle is
                // set to match.
                boolean checked = !AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
                AppPreferences.getInstance().setMsgNotiEnabled(checked);

                refresh();

                actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE, checked);
            }
        } else {
            super.onActionBarItemClick(id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public final List createItems() {
        List items = new ArrayList();

        SettingRowView settingItemView;

        settingItemView = new SettingRowView(this, new PreferenceSwitchItem(this, getString(R.string.vibration)));
        items.add(settingItemView);

        settingItemView = new SettingRowView(this, new NotificationSettingItem(this, getString(R.string.setting_noti_sound)));
        items.add(settingItemView);

        settingItemView = new SettingRowView(this, new SoundSwitchItem(this, "Option 제어", "Set 진동"));
        items.add(settingItemView);

        settingItemView = new SettingRowView(this, new VibrateSwitchItem(this, "Set 소리"));
        items.add(settingItemView);



        return items;
    }

    /**
     * Lazily creates a single ConfirmDialog per activity and reuses it. If that dialog is already
     * showing, the call returns without touching it. Otherwise the orientation, title, ringtone
     * entries, selected index and all four listeners are set again before each show.
     */
    static void showSoundDialog(TDevNotificationSettingTestActivity activity) {
        // The same default-SMS-app gate as the action bar toggle applies here, so the dialog never
        // opens while another app is the default.
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return;
        }

        if (activity.soundDialog == null) {
            activity.soundDialog = new ConfirmDialog(activity);
        } else if (activity.soundDialog.isShowing()) {
            return;
        }

        // The orientation comes from the application's current configuration at the moment the
        // dialog opens.
        activity.soundDialog.setOrientation(TApplication.getInstance().getResources().getConfiguration().orientation);
        activity.soundDialog.setTitle(R.string.setting_noti_sound);
        RingtoneHelper.fillDialog(activity.soundDialog);
        activity.soundDialog.listView.setOnItemClickListener(new RingtoneItemClickListener(activity));
        // The preselected row is the stored notification sound position, so it matches what was
        // last saved.
        activity.soundDialog.setSelectedIndex(AppPreferences.getInstance().getNotiSoundPosition());
        activity.soundDialog.setOnConfirmListener(new SoundUriSaveListener(activity));
        activity.soundDialog.setOnCancelListener(new DismissDialogListener(activity));
        activity.soundDialog.setOnDismissListener(new RingtoneStopOnDismissListener(activity));
        activity.soundDialog.show();
    }

}
