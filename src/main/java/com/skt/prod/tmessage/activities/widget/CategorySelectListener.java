/*
 * Callback that receives the SelectionItem chosen in a CategoryPopupWindow.
 */
package com.skt.prod.tmessage.activities.widget;

import com.skt.prod.tmessage.model.SelectionItem;

public interface CategorySelectListener {
    public void onCategorySelected(SelectionItem item);
}
