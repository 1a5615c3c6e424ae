/*
 * Per-row check listener for the quick menu that forwards each check change with the row's item id
 * to the menu's check listener and, unless the item keeps the menu open, closes the popup shortly
 * after.
 */
package com.skt.prod.tmessage.activities.widget;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Handle check changes per row.
 */
final class RowCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final QuickMenu menu;

    final CheckBox checkBox;

    final int position;

    final int rowId;

    RowCheckChangeListener(QuickMenu menu, CheckBox checkBox, int position, int rowId) {
        this.menu = menu;
        this.checkBox = checkBox;
        this.position = position;
        this.rowId = rowId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // Once a dismissal is pending, further check changes are dropped.
        if (this.menu.checkSuppressed) {
            return;
        }
        checkBox.setChecked(checked);
        if (this.menu.checkListener != null) {
            this.menu.checkListener.onItemChecked(rowId, checked);
        }

        // position indexes menu.items; bindRow takes it from the row's index in the container.
        if (!this.menu.items.get(position).keepOpen) {
            this.menu.checkSuppressed = true;
            // The popup closes 100 ms later rather than at once.
            buttonView.postDelayed(new CheckDismissRunnable(this), 100);
        }
    }
}
