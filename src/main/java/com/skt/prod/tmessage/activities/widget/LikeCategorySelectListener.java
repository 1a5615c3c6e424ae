/*
 * Receives a choice from the like category popup and passes it to the dialog's setCategory,
 * reached through the spinner listener that built the popup.
 */
package com.skt.prod.tmessage.activities.widget;

import com.skt.prod.tmessage.model.SelectionItem;

final class LikeCategorySelectListener implements CategorySelectListener {
    
    final CategorySpinnerClickListener parent;
    
    LikeCategorySelectListener(CategorySpinnerClickListener parentListener) {
        parent = parentListener;
    }

    @Override
    public final void onCategorySelected(SelectionItem category) {
        parent.owner.setCategory(category);
    }
}
