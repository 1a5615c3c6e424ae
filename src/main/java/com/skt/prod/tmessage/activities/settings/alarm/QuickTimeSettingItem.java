/*
 * Row that shows and edits how long quick reply messages stay on screen. getValue maps the stored
 * index into the headup_time_array strings. onSelected first requires the app to be the default
 * SMS app and otherwise only requests that role. When allowed, it builds a ConfirmDialog listing
 * the same strings with the stored index preselected. QuickTimeSelectListener saves the choice and
 * QuickTimeDismissListener refreshes the activity.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief Quick reply time option item.
 */
final class QuickTimeSettingItem extends ActionSettingItem {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     * @param title
     */
    QuickTimeSettingItem(final TAlarmSettingsActivity context,
                         final CharSequence title) {
        super(null, title, null);
        this.activity = context;
    }

    @Override
    public final void onSelected() {
        final String[] times = TApplication.getInstance().getResources().getStringArray(R.array.headup_time_array);

        // If the app is not the default SMS app, the role request is made instead and no dialog
        // opens.
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
        } else {
            // dialog initialize
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setOrientation(TApplication.getInstance().getResources().getConfiguration().orientation);
            dialog.setTitle(R.string.use_msg_quick_time);

            // options
            for (final String time : times) {
                dialog.addItem(time);
            }

            // selection
            final int selectedPosition = AppPreferences.getInstance().getInt("preference_key_is_use_msg_quick_reply_show_time", 1);
            // With nothing saved yet, the default index 1 preselects the second option.
            dialog.setSelectedIndex(selectedPosition);

            // cancel behaviour
            dialog.setOnCancelListener(ConfirmDialog.DEFAULT_CANCEL_LISTENER);

            // set listeners
            dialog.setOnConfirmListener(new QuickTimeSelectListener(activity));
            // This refresh fires after both confirm and cancel, since each of them ends by
            // dismissing.
            dialog.setOnDismissListener(new QuickTimeDismissListener(activity));

            // show
            dialog.show();
        }
    }

    @Override
    public final CharSequence getValue() {
        final String[] times = TApplication.getInstance().getResources().getStringArray(R.array.headup_time_array);

        final int idx = AppPreferences.getInstance().getInt("preference_key_is_use_msg_quick_reply_show_time", 1);
        // Indexes at or past the array end fall back to 0. For example, with three entries a
        // stored 5 shows times[0], while the default 1 shows times[1].
        return times[idx >= times.length ? 0 : idx];
    }

    @Override
    public final boolean isEnabled() {
        // The row needs both quick reply and the master notification switch on.
        return AppPreferences.getInstance().getBoolean("preference_key_is_use_msg_quick_reply", true)
                && AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
    }
}
