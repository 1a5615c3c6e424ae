/*
 * Handles a tap on one row of CategoryPopupWindow. It reads the SelectionItem stored as the row's
 * tag, reports it to the popup's callback if there is one, and then closes the popup.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.tmessage.model.SelectionItem;

final class CategoryPopupItemClickListener implements View.OnClickListener {
    
    final CategoryPopupWindow popup;
    
    CategoryPopupItemClickListener(CategoryPopupWindow popupWindow) {
        popup = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        SelectionItem category = (SelectionItem) v.getTag();
        // The callback may be null; the popup is dismissed either way.
        if (popup.callback != null)
            popup.callback.onCategorySelected(category);
        popup.dismiss();
    }
}
