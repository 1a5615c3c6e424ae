/*
 * Click handler for a row's switch button. It applies the same default SMS app check as
 * RowClickListener, then flips the switch's selected state and reports the new state to the item.
 */
package com.skt.prod.tmessage.activities.settings.rows;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;

final class SwitchClickListener implements View.OnClickListener {
    
    final SettingRowView row;
    
    SwitchClickListener(SettingRowView row) {
        this.row = row;
    }
    
    @Override
    public final void onClick(View view) {
        if(!row.allowed) {
            if (!DefaultSmsHelper.isDefaultApp()) {
                DefaultSmsHelper.requestDefaultApp(row.activity);
                // Returning leaves the switch and the item unchanged until the app becomes the
                // default.
                return;
            }
        }
    
        boolean selected = row.holder.switchButton.isSelected();
        // The view is flipped before the item hears of it; an item that then refreshes the list
        // redraws the switch from its own isChecked.
        row.holder.switchButton.setSelected(!selected);
        row.item.onCheckedChanged(!selected);
    }
}
