/*
 * Updates the selection-mode action bar whenever the total or selected count changes. It sets the
 * title from the selected count and chooses between the select-all and unselect-all items. It also
 * enables the footer and expands the groups while anything is selected, and collapses them
 * otherwise.
 */
package com.skt.prod.tmessage.activities.search;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;

final class SelectionCountListener implements SelectionCountListener2 {
    final TSearchMainActivity activity;

    SelectionCountListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCountsChanged(int totalCount, int selectedCount) {
        // Above 999 a fixed string replaces the number. For example, 1000 shows that string, while
        // 999 shows "999 " followed by the selected label.
        if (selectedCount > 999) {
            this.activity.actionBar.setTitle(this.activity.getString(R.string.max_selected));
        } else {
            this.activity.actionBar.setTitle(selectedCount + " " + this.activity.getString(R.string.x_selected));
        }

        // Equal counts, including 0 of 0, offer unselect-all; any other case offers select-all.
        if (totalCount == selectedCount) {
            this.activity.actionBar.replaceFirstItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL);
        } else {
            this.activity.actionBar.replaceFirstItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL);
        }

        // Delete is offered while anything is selected.
        this.activity.setFooterEnabled(selectedCount > 0);

        if (selectedCount > 0) {
            this.activity.expandGroups();
        } else {
            this.activity.collapseGroups();
        }

    }

}
