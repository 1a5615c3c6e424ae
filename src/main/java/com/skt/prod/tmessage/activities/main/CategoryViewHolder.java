/*
 * Holds a drawer row's name and divider views, so CategoryListAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;
import android.widget.TextView;

final class CategoryViewHolder {
    final CategoryListAdapter adapter;
    View dividerView;
    TextView nameView;

    CategoryViewHolder(CategoryListAdapter categoryListAdapter) {
        this.adapter = categoryListAdapter;
    }
}
