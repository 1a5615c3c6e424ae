/*
 * A list dialog of icon-and-label actions. addItem appends an entry to the list shared with
 * CategoryListAdapter and refreshes it, and CategoryItemClickListener runs the chosen entry's
 * listener. Both showing the dialog and tapping a row require the app to be the default SMS app.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;

public class CategorySelectDialog extends BaseDialog {
    public CategoryListAdapter adapter;
    final ArrayList items;
    Activity activity;
    public LinearLayout titleLayout;
    ListView listView;

    @Override
    public final void setTitle(CharSequence title) {
        // Both setTitle overloads always throw; the title area is the titleLayout view instead.
        throw new UnsupportedOperationException("Use setListTitle() method.");
    }

    @Override
    public final void setTitle(int titleId) {
        throw new UnsupportedOperationException("Use setListTitle() method.");
    }

    @Override
    public void show() {
        super.show();
        // The dialog is shown first, then dismissed at once after asking to become the default SMS
        // app when it is not.
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(this.activity);
            super.dismiss();
        }
    }

    /**
     * labelRes is resolved to a string now; entries added this way have no sub-label and start
     * enabled.
     */
    public final void addItem(int iconRes, int labelRes, View.OnClickListener listener) {
        this.items.add(new DialogListItem(this,
                iconRes,
                TApplication.getInstance().getResources().getString(labelRes),
                null,
                listener
        ));
        this.adapter.notifyDataSetChanged();
    }

    public CategorySelectDialog(Activity _context) {
        super(R.layout.dialog_category_select, _context);
        this.items = new ArrayList();
        this.activity = null;
        this.titleLayout = null;
        this.activity = _context;
        this.titleLayout = (LinearLayout) findViewById(R.id.layout_dialog_title_layout);
        this.listView = (ListView) findViewById(R.id.listview_dialog_list);
        this.adapter = new CategoryListAdapter(this, this.activity, this.items);
        this.listView.setAdapter(this.adapter);
        this.listView.setCacheColorHint(0);
        this.listView.setOnItemClickListener(new CategoryItemClickListener(this));
    }
}
