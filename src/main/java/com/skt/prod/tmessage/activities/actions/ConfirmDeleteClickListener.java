/*
 * Click handler that runs the given task with the dialog's checkbox state as its single Boolean
 * parameter, then dismisses the dialog.
 */
package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class ConfirmDeleteClickListener implements android.view.View.OnClickListener
{
    final ConfigurableTask task;
    final BaseDialog dialog;

    ConfirmDeleteClickListener(ConfigurableTask task_, BaseDialog dialog_)
    {
        super();
        task = task_;
        dialog = dialog_;
    }

    public final void onClick(View view) {
        // The checkbox is read here, before dismiss runs.
        task.execute(new Boolean[] {
            Boolean.valueOf(dialog.isCheckBoxChecked())
        });
        dialog.dismiss();
	}
}
