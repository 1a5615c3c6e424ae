/*
 * Click handler that starts the default delete task for the stored items with the flag fixed to
 * false, ignoring any checkbox. It passes the stored callback along, then dismisses the dialog.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

import java.util.ArrayList;

final class DeleteNoCallbackListener implements android.view.View.OnClickListener
{
    final Activity activity;
    final ArrayList items;
    final Runnable callback;
    final BaseDialog dialog;

    DeleteNoCallbackListener(Activity activity_, ArrayList items_, Runnable callback_, BaseDialog dialog_)
    {
        super();
        activity = activity_;
        items = items_;
        callback = callback_;
        dialog = dialog_;
    }

    public final void onClick(View view) {
        MessageDeleter.startDefaultDeleteTask(activity, items, false, callback);
        dialog.dismiss();
	}
}
