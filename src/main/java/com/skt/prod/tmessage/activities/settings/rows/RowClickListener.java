/*
 * Throttled click handler for a whole settings row. It runs the item's onSelected, but for rows
 * that are not allowed it first requires this app to be the default SMS app and otherwise asks the
 * user to make it so.
 */
package com.skt.prod.tmessage.activities.settings.rows;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;

final class RowClickListener extends ThrottledClickListener {
    final SettingRowView row;
    
    RowClickListener(SettingRowView row) {
        super();
        this.row = row;
    }
    
    @Override
    public final void onThrottledClick(View view) {
        // Allowed rows skip the default SMS app check and run onSelected at once.
        if (!row.allowed) {
            if (DefaultSmsHelper.isDefaultApp()) {
                row.item.onSelected();
            } else {
                // The tap's action is dropped here; the user has to tap again after the app
                // becomes the default.
                DefaultSmsHelper.requestDefaultApp(row.activity);
            }
        } else {
            row.item.onSelected();
        }
    }
}
