/*
 * Makes the category rows of EvaluateNumberDialog behave as a single choice that can be undone.
 * Each row has its own instance. A tap walks every row of owner.categoryList and clears the check
 * image and selected state of all rows except the tapped one. The tapped row becomes selected and
 * its index is stored in owner.selectedCategoryIndex, or, if it was already selected, the
 * selection goes back to -1.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.tmessage.R;

final class CategoryItemSelectListener implements View.OnClickListener {
    
    final EvaluateNumberDialog owner;
    
    CategoryItemSelectListener(EvaluateNumberDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View v) {
        final int childCount = owner.categoryList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = owner.categoryList.getChildAt(i);
            if (view != v) {
                view.findViewById(R.id.layout_evaluate_number_category_item_check_image).setVisibility(View.INVISIBLE);
                view.setSelected(false);
                continue;
            }
            // If row 2 is selected, tapping row 2 sets the index to -1 and tapping row 0 sets it
            // to 0.
            if (owner.selectedCategoryIndex != i) {
                View image = view.findViewById(R.id.layout_evaluate_number_category_item_check_image);
                image.setVisibility(View.VISIBLE);
                view.setSelected(true);
                owner.selectedCategoryIndex = i;
            } else {
                View image = view.findViewById(R.id.layout_evaluate_number_category_item_check_image);
                image.setVisibility(View.INVISIBLE);
                view.setSelected(false);
                owner.selectedCategoryIndex = -1;
            }
        }
    }
}
