/*
 * Receives a choice from the hate category popup and hands it to the dialog's setCategory, reached
 * through the spinner listener that built the popup.
 */
package com.skt.prod.tmessage.activities.widget;

import com.skt.prod.tmessage.model.SelectionItem;

final class HateCategorySelectListener implements CategorySelectListener {
    
    final CategorySpinnerClickListener parent;
    
    HateCategorySelectListener(CategorySpinnerClickListener parentListener) {
        parent = parentListener;
    }

    @Override
    public final void onCategorySelected(SelectionItem item) {
        parent.owner.setCategory(item);
    }
}
