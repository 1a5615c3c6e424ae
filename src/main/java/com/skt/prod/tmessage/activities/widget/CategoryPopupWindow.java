/*
 * A wrap-content popup listing SelectionItem categories, with one inflated row per item and the
 * item stored as that row's tag. A tap on a row goes through CategoryPopupItemClickListener, which
 * passes the tagged item to callback and closes the popup. setSelectedCategory marks the row whose
 * selectedId equals the given item's and clears the rest, so callers run it before showing the
 * popup to reflect the current choice.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.model.SelectionItem;

import java.util.ArrayList;

final class CategoryPopupWindow extends PopupWindow {
    
    /**
     * The list as given; it is read only while the constructor builds the rows.
     */
    private final ArrayList categories;
    
    /**
     * Package-visible so the row listener can reach it; it may be null.
     */
    final CategorySelectListener callback;
    
    private final View contentView;
    
    private final LinearLayout categoryList;
    
    public CategoryPopupWindow(Context context, ArrayList categories, CategorySelectListener listener) {
        super(context);
        
        this.categories = categories;
        this.callback = listener;
        
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(TApplication.getInstance().getResources().getDrawable(R.drawable.layer_bg_plate));
        
        // Being focusable and outside-touchable together lets a tap outside the popup close it.
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        
        LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(context);
        
        // Inflated with no parent because it becomes the popup's whole content view.
        contentView = inflater.inflate(R.layout.layout_edit_evaluated_number_category_select_popup, null);
        setContentView(contentView);
        
        categoryList = (LinearLayout) contentView.findViewById(R.id.layout_edit_evaluated_number_category_select_popup_list);
        
        // A null or empty list leaves the popup with no rows.
        if (!TextValidator.isEmpty(this.categories)) {
            for (int i = 0; i < this.categories.size(); i++) {
                SelectionItem item = (SelectionItem) this.categories.get(i);
                // The row is inflated against categoryList without attaching, so it gets that
                // list's layout params, and is then added explicitly.
                View itemView = inflater.inflate(R.layout.layout_edit_evaluated_number_info_spinner_item, categoryList, false);
                categoryList.addView(itemView);

                TextView textView = (TextView) itemView.findViewById(R.id.layout_edit_evaluated_number_info_spinner_item_text);
                textView.setText(item.label);
                
                itemView.setTag(item);
                itemView.setOnClickListener(new CategoryPopupItemClickListener(this));
            }
        }
    }
    
    /**
     * Matching is by selectedId, not by object identity, so a separately built item with the same
     * id still matches. A null category clears every row.
     */
    public final void setSelectedCategory(SelectionItem category) {
        final int childCount = categoryList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = categoryList.getChildAt(i);
            ImageView checkImage = (ImageView) itemView.findViewById(R.id.layout_edit_evaluated_number_info_spinner_item_check_image);
            SelectionItem item = (SelectionItem) itemView.getTag();
            // A row with a null tag is never marked.
            if (category == null || item == null || item.selectedId != category.selectedId) {
                checkImage.setVisibility(View.INVISIBLE);
                itemView.setSelected(false);
            }
            else {
                checkImage.setVisibility(View.VISIBLE);
                itemView.setSelected(true);
            }
        }
    }
}
