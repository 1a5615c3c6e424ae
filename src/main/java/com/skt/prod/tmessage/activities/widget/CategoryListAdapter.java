/*
 * Binds the category dialog's DialogListItem list to rows, reusing recycled rows through a
 * ListRowHolder kept in each row's tag. Each row shows an optional icon, a label, an optional
 * sub-label and an enabled or disabled look. The disabled look overrides the text colour, so each
 * row's original colours are remembered per view and put back when the row is reused for an
 * enabled item.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class CategoryListAdapter extends ArrayAdapter {
    final CategorySelectDialog dialog;
    private final ArrayList items;
    private final LayoutInflater inflater;
    // Text colours each row's name view had when it was inflated.
    private final WeakHashMap<View, ColorStateList> defaultTextColors = new WeakHashMap<View, ColorStateList>();
    /**
     * Inflated only for new rows; changing it does not affect rows already being recycled.
     */
    public int layoutResId;

    @Override
    public final Object getItem(int position) {
        // Delegates to getEntry, so both return the same element.
        return getEntry(position);
    }

    public final DialogListItem getEntry(int index) {
        return (DialogListItem) this.items.get(index);
    }

    public CategoryListAdapter(CategorySelectDialog _dialog, Context context, ArrayList items) {
        // The same list instance is given to ArrayAdapter and kept here, so entries the dialog
        // adds appear after notifyDataSetChanged.
        super(context, R.layout.dialog_list_row, items);
        this.layoutResId = R.layout.dialog_list_row;
        this.dialog = _dialog;
        this.items = items;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DialogListItem item = (DialogListItem) this.items.get(position);
        if (item != null) {
            View v = convertView;
            ListRowHolder rowHolder;
            if (convertView == null) {
                // Colours are captured once, before any disabled colour is applied, so they are
                // the layout's defaults.
                v = this.inflater.inflate(this.layoutResId, parent, false);
                rowHolder = new ListRowHolder(this, v);
                v.setTag(rowHolder);
                this.defaultTextColors.put(v, rowHolder.getNameView().getTextColors());
            } else {
                rowHolder = (ListRowHolder) v.getTag();
            }
            // Only a positive resource id shows an icon. Otherwise the icon view is hidden.
            if (item.iconRes > 0) {
                rowHolder.getIconView().setVisibility(View.VISIBLE);
                rowHolder.getIconView().setImageResource(item.iconRes);
                rowHolder.getNameView().setEnabled(item.enabled);
            } else {
                rowHolder.getIconView().setVisibility(View.GONE);
            }
            rowHolder.getNameView().setText(item.label);
            rowHolder.getNameView().setEnabled(item.enabled);
            if (item.enabled) {
                rowHolder.getNameView().setBackgroundResource(R.drawable.selector_dialog_list_item);
                // Undoes a disabled colour left by an earlier use of this recycled row.
                ColorStateList defaultColors = this.defaultTextColors.get(v);
                if (defaultColors != null) {
                    rowHolder.getNameView().setTextColor(defaultColors);
                }
            } else {
                // Resource id 0 clears the background, so disabled rows lose the pressed-state
                // selector.
                rowHolder.getNameView().setBackgroundResource(0);
                rowHolder.getNameView().setTextColor(TApplication.getInstance().getResources().getColor(R.color.dialog_list_text_disable));
            }
            if (item.subLabel != null) {
                rowHolder.getSubNameView().setVisibility(View.VISIBLE);
                rowHolder.getSubNameView().setText(item.subLabel);
                return v;
            } else {
                rowHolder.getSubNameView().setVisibility(View.GONE);
                return v;
            }
        }
        // A null entry returns convertView unchanged, which may itself be null.
        return convertView;
    }
}
