/*
 * Self-contained view for one permission entry: the constructor inflates the item layout, adds it
 * as its only child at wrap-content size, and fills the icon and text from the given resources.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

public final class PermissionItemView extends LinearLayout {
    private int layoutRes;
    private int iconRes;
    private String label;
    private Context context;
    private LayoutInflater inflater;
    private ImageView iconView;
    private TextView textView;

    public PermissionItemView(Context ctx, int iconRes, int labelRes) {
        super(ctx);
        this.layoutRes = R.layout.layout_permission_item;
        this.context = ctx;
        this.iconRes = iconRes;
        this.label = ctx.getString(labelRes);
        this.inflater = LayoutInflaterProvider.getLayoutInflater(this.context);
        // Inflating with no parent drops the layout root's own layout parameters; the wrap-content
        // parameters below replace them.
        View view = this.inflater.inflate(this.layoutRes, null);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // These lookups search the just-added child, so both ids must exist in that layout or the
        // calls below throw.
        this.iconView = (ImageView) findViewById(R.id.item_icon);
        this.iconView.setImageResource(this.iconRes);
        this.textView = (TextView) findViewById(R.id.item_text);
        this.textView.setText(this.label);
    }
}
