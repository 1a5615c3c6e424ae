/*
 * Row for the notification sound. getValue shows the name of the RingtoneHelper entry at the
 * stored sound position. onSelected requires default-SMS-app status, then creates or reuses
 * activity.soundDialog and fills it with every ringtone name, silent first. It preselects the
 * stored position and wires the preview, save, cancel and dismiss listeners before showing the
 * dialog. The dialog and the preview Ringtone are kept on the activity so all these listeners
 * share them.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief Ringtone setting item.
 */
final class RingtoneSettingItem extends ActionSettingItem {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     * @param title
     */
    RingtoneSettingItem(final TAlarmSettingsActivity context,
                        final CharSequence title) {
        super(null, title, null);
        this.activity = context;
    }

    @Override
    public final void onSelected() {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
        } else {
            // RingtoneDismissListener sets soundDialog to null on every close, so a new dialog is
            // normally built here.
            if (activity.soundDialog == null) {
                activity.soundDialog = new ConfirmDialog(activity);
            } else {
                if (activity.soundDialog.isShowing()) {
                    // If the dialog is already open, return so a second tap does not append
                    // another set of names and show it again.
                    return;
                }
            }

            activity.soundDialog.setOrientation(TApplication.getInstance().getResources().getConfiguration().orientation);
            activity.soundDialog.setTitle(R.string.setting_noti_sound);

            // fill dialog
            RingtoneHelper.fillDialog(activity.soundDialog);

            // set listener
            activity.soundDialog.listView.setOnItemClickListener(new RingtonePreviewListener(activity));

            // select current
            activity.soundDialog.setSelectedIndex(AppPreferences.getInstance().getNotiSoundPosition());

            // set listener
            activity.soundDialog.setOnCancelListener(new SettingsDialogDismissListener(activity));
            // Cancel only dismisses the dialog. The dismiss listener then stops the preview and
            // clears soundDialog, the same cleanup that follows a save.
            activity.soundDialog.setOnConfirmListener(new RingtoneSaveListener(activity));
            activity.soundDialog.setOnDismissListener(new RingtoneDismissListener(activity));

            // show
            activity.soundDialog.show();
        }
    }

    @Override
    public final CharSequence getValue() {
        // getRingtoneName reloads the ringtone list on each call and reads the entry at the stored
        // position.
        String ringtoneName = RingtoneHelper.getRingtoneName(AppPreferences.getInstance().getNotiSoundPosition());
        return ringtoneName;
    }

    @Override
    public final boolean isEnabled() {
        // Only the master notification switch, default true, decides whether the row is usable.
        return AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
    }
}
