/*
 * Holds a category-dialog row's root view and looks up its name, sub-name and icon views lazily,
 * caching each on first access so later binds of the recycled row skip findViewById.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class ListRowHolder {
    private TextView nameView;
    final CategoryListAdapter adapter;
    private final View rootView;
    private TextView subNameView;
    private ImageView iconView;

    public final TextView getNameView() {
        // If the layout lacks this id the lookup stays null and is repeated on every call.
        if (nameView == null) {
            nameView = (TextView) rootView.findViewById(R.id.txt_dialog_list_item_name);
        }
        return nameView;
    }

    public final TextView getSubNameView() {
        if (subNameView == null) {
            subNameView = (TextView) rootView.findViewById(R.id.txt_dialog_list_item_sub_name);
        }
        return subNameView;
    }

    public final ImageView getIconView() {
        if (iconView == null) {
            iconView = (ImageView) rootView.findViewById(R.id.icon_image);
        }
        return iconView;
    }

    public ListRowHolder(CategoryListAdapter _adapter, View _rootView) {
        this.adapter = _adapter;
        this.rootView = _rootView;
    }
}
