/*
 * Row that shows and edits how many times a notification repeats. getValue turns the stored index
 * into one of the noti_repeat_array strings. onSelected requires default-SMS-app status and
 * otherwise only requests that role. When allowed, it opens a ConfirmDialog listing the same
 * strings with the stored index preselected. RepeatSelectListener saves the pick and
 * RepeatDismissListener refreshes the rows afterwards.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief Repeat setting item.
 */
final class RepeatSettingItem extends ActionSettingItem {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     * @param title
     * @param subtitle
     */
    RepeatSettingItem(final TAlarmSettingsActivity context,
                      final CharSequence title,
                      final CharSequence subtitle) {
        super(null, title, subtitle);
        this.activity = context;
    }

    @Override
    public final void onSelected() {
        final String[] items = TApplication.getInstance().getResources().getStringArray(R.array.noti_repeat_array);

        // Without default-SMS-app status the role request replaces the dialog, so the setting
        // cannot change.
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
        } else {
            // dialog initialize
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setOrientation(TApplication.getInstance().getResources().getConfiguration().orientation);
            dialog.setTitle(R.string.noti_repeat);

            // options
            for (final String item : items) {
                dialog.addItem(item);
            }

            // selection
            final int selectedPosition = AppPreferences.getInstance().getInt("preference_key_noti_repeat_count_index", 0);
            // With nothing saved yet, the default 0 preselects the first option.
            dialog.setSelectedIndex(selectedPosition);

            // cancel behaviour
            dialog.setOnCancelListener(ConfirmDialog.DEFAULT_CANCEL_LISTENER);

            // set listeners
            dialog.setOnConfirmListener(new RepeatSelectListener(activity));
            // Both confirm and cancel end in a dismiss, so this refresh always follows.
            dialog.setOnDismissListener(new RepeatDismissListener(activity));

            // show
            dialog.show();
        }
    }

    @Override
    public final CharSequence getValue() {
        final String[] items = TApplication.getInstance().getResources().getStringArray(R.array.noti_repeat_array);

        final int idx = AppPreferences.getInstance().getInt("preference_key_noti_repeat_count_index", 0);
        // An index at or past the array end shows items[0]. For example, a stored 4 with a
        // three-entry array displays the first entry, and the default 0 does the same.
        return items[idx >= items.length ? 0 : idx];
    }

    @Override
    public final boolean isEnabled() {
        // Only the master notification switch, default true, gates this row.
        return AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
    }
}
