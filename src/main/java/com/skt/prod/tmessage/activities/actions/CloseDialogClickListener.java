/*
 * Click handler that does nothing but dismiss the dialog it was built with.
 */
package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class CloseDialogClickListener implements android.view.View.OnClickListener
{
    final BaseDialog dialog;

    CloseDialogClickListener(BaseDialog dialog_)
    {
        super();
        dialog = dialog_;
    }

    public final void onClick(View view) {
        dialog.dismiss();
	}
}
