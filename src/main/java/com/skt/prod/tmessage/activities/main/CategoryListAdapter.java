/*
 * Adapter for the drawer's category list. Each row shows a category name, an icon chosen from the
 * categoryId and a divider coloured by row position. A row view is inflated once and then reused,
 * with its child views kept in a CategoryViewHolder stored in the view's tag.
 */
package com.skt.prod.tmessage.activities.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.model.CategoryItem;

import java.util.ArrayList;

final class CategoryListAdapter extends ArrayAdapter {
    /**
     * Same list handed to the superclass; getView reads each row's item directly from it.
     */
    private ArrayList items;
    private final int layoutRes;

    public CategoryListAdapter(Context context, ArrayList items) {
        super(context, R.layout.drawer_list_item, items);
        int i = R.layout.drawer_list_item;
        this.layoutRes = i;
        this.items = items;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        CategoryViewHolder categoryViewHolder;
        // A null view means a new row must be inflated and given a holder; otherwise the holder
        // from the tag is reused, and findViewById is skipped.
        if (view == null) {
            // attachToRoot is false because the list adds the row itself; the parent is passed
            // only so its layout params apply.
            view = LayoutInflaterProvider.getLayoutInflater(getContext()).inflate(this.layoutRes, viewGroup, false);
            categoryViewHolder = new CategoryViewHolder(this);
            categoryViewHolder.nameView = (TextView) view.findViewById(R.id.category_name);
            categoryViewHolder.dividerView = view.findViewById(R.id.line_divider);
            view.setTag(categoryViewHolder);
        } else {
            categoryViewHolder = (CategoryViewHolder) view.getTag();
        }
        CategoryItem categoryItem = (CategoryItem) this.items.get(i);
        // A null item leaves the row's views unchanged, so a recycled row keeps showing what it
        // showed before.
        if (categoryItem != null) {
            categoryViewHolder.nameView.setText(categoryItem.getName());
            TextView textView = categoryViewHolder.nameView;
            int iconResId = 0;
            // Only the listed ids get their own icon; any other id falls back to the user icon.
            // For example, 1006 gives the spam icon and 42 gives the user icon.
            switch (categoryItem.categoryId) {
                case 3:
                    iconResId = R.drawable.selector_sidebar_icon_list_card;
                    break;
                case 4:
                    iconResId = R.drawable.selector_sidebar_icon_list_shoping;
                    break;
                case 5:
                    iconResId = R.drawable.selector_sidebar_icon_list_certification;
                    break;
                case 6:
                    iconResId = R.drawable.selector_sidebar_icon_list_parcel;
                    break;
                case 900:
                    iconResId = R.drawable.selector_sidebar_icon_list_allview;
                    break;
                case 1000:
                    iconResId = R.drawable.selector_sidebar_icon_list_all;
                    break;
                case 1006:
                    iconResId = R.drawable.selector_sidebar_icon_list_spam;
                    break;
                default:
                    iconResId = R.drawable.selector_sidebar_icon_list_user;
                    break;
            }
            // The icon is drawn to the left of the name; 0 for the other three sides means no
            // drawable there.
            textView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            // Both branches set a colour, so a recycled row never keeps the previous row's divider
            // colour: row 0 gets gray_5 and every other row gets gray_2.
            if (i == 0) {
                categoryViewHolder.dividerView.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_5));
            } else {
                categoryViewHolder.dividerView.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_2));
            }
        }
        return view;
    }
}
