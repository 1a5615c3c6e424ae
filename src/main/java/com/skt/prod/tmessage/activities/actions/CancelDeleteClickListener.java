/*
 * Click handler that runs the given task with false as its single Boolean parameter and then
 * dismisses the dialog.
 */
package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class CancelDeleteClickListener implements android.view.View.OnClickListener
{
    final ConfigurableTask task;
    final BaseDialog dialog;

    CancelDeleteClickListener(ConfigurableTask task_, BaseDialog dialog_)
    {
        super();
        task = task_;
        dialog = dialog_;
    }

    public final void onClick(View view) {
        // The task is started before the dialog is dismissed.
        task.execute(new Boolean[] {
            Boolean.valueOf(false)
        });
        dialog.dismiss();
	}
}
