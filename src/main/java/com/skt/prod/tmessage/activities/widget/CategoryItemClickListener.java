/*
 * Routes a tap on a category-dialog row to that row's own click listener and closes the dialog,
 * but only while the app is the default SMS app.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategorySelectDialog dialog;

    CategoryItemClickListener(CategorySelectDialog _dialog) {
        this.dialog = _dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Otherwise the default-app request is started instead and the dialog stays open.
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(dialog.activity);
            return;
        }
        DialogListItem entry = dialog.adapter.getEntry(position);
        // Null or disabled entries ignore the tap and keep the dialog open.
        if (entry != null && entry.enabled) {
            if (entry.clickListener != null) {
                entry.clickListener.onClick(view);
            }
            dialog.dismiss();
        }
    }
}
