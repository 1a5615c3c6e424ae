/*
 * Click listener for a quick menu row that reports the row's item id and then, unless the item
 * keeps the menu open, posts the popup's dismissal.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

final class RowClickListener implements View.OnClickListener {

    final QuickMenu menu;

    private final int rowIndex;

    private final int itemId;

    RowClickListener(QuickMenu menu, int rowIndex, int itemId) {
        this.menu = menu;
        this.rowIndex = rowIndex;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view) {
        if (menu.itemListener != null) {
            menu.itemListener.onItemClick(itemId);
        }
        if (!this.menu.items.get(rowIndex).keepOpen) {
            // Set before posting so check changes arriving before the popup closes are ignored.
            menu.checkSuppressed = true;
            view.post(new ClickDismissRunnable(this));
        }
    }

}
