package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.ConfirmDialog2;

/**
 * Closes the given dialog and does nothing else.
 */
final class DismissClickListener implements android.view.View.OnClickListener
{
    final ConfirmDialog2 dialog;

    DismissClickListener(ConfirmDialog2 dialog_)
    {
        super();
        dialog = dialog_;
    }

    public final void onClick(View view) {
        dialog.dismiss();
	}
}
