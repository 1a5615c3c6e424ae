/*
 * Opens the category popup for the evaluation currently chosen in EvaluatedNumberInfoDialog: the
 * like list for LIKE, the hate list for HATE, and nothing for any other value. Each popup is built
 * on first use and kept on the dialog; the dialog's dismiss drops it.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.Gravity;
import android.view.View;

import com.skt.prod.tmessage.business.UserReportCategory;

final class CategorySpinnerClickListener implements android.view.View.OnClickListener {
    
    final EvaluatedNumberInfoDialog owner;
    
    CategorySpinnerClickListener(EvaluatedNumberInfoDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (owner.selectedEvaluation == UserReportCategory.LIKE) {
            // Any open popup is closed before this one shows. The current category is marked
            // first, so the check reflects the latest setCategory call.
            if (owner.likeCategoryPopup == null)
                owner.likeCategoryPopup = new CategoryPopupWindow(owner.getContext(), owner.likeCategories, new LikeCategorySelectListener(this));
            owner.dismissPopups();
            owner.likeCategoryPopup.setSelectedCategory(owner.selectedCategory);
            owner.likeCategoryPopup.showAtLocation(owner.rootView, Gravity.CENTER, 0, 0);
        }
        else if (owner.selectedEvaluation == UserReportCategory.HATE) {
            if (owner.hateCategoryPopup == null)
                owner.hateCategoryPopup = new CategoryPopupWindow(owner.getContext(), owner.hateCategories, new HateCategorySelectListener(this));
            owner.dismissPopups();
            owner.hateCategoryPopup.setSelectedCategory(owner.selectedCategory);
            owner.hateCategoryPopup.showAtLocation(owner.rootView, Gravity.CENTER, 0, 0);
            
        }
    }

}
