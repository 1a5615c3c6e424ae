/*
 * Click handler that starts MessageDeleter's default delete task for the stored items, passing the
 * dialog's checkbox state and the callback, then dismisses the dialog.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

import java.util.ArrayList;

final class DeleteConfirmListener implements android.view.View.OnClickListener
{
    final Activity activity;
    final ArrayList items;
    final BaseDialog dialog;
    final Runnable callback;

    DeleteConfirmListener(Activity activity_, ArrayList items_, BaseDialog dialog_, Runnable callback_)
    {
        super();
        activity = activity_;
        items = items_;
        dialog = dialog_;
        callback = callback_;
    }

    public final void onClick(View view) {
        // The checkbox state is taken before dismiss.
        MessageDeleter.startDefaultDeleteTask(activity, items, dialog.isCheckBoxChecked(), callback);
        dialog.dismiss();
	}
}
