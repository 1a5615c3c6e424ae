package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.ConfirmDialog2;

/**
 * Closes the given dialog without starting any task.
 */
final class CloseDialogClickListener implements android.view.View.OnClickListener
{
    final ConfirmDialog2 dialog;

    CloseDialogClickListener(ConfirmDialog2 dialog_)
    {
        super();
        dialog = dialog_;
    }

    public final void onClick(View view) {
        dialog.dismiss();
	}
}
