/*
 * Click handler whose only effect is dismissing the dialog passed to its constructor.
 */
package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class DismissClickListener implements android.view.View.OnClickListener
{
    final BaseDialog dialog;

    DismissClickListener(BaseDialog dialog_)
    {
        super();
        dialog = dialog_;
    }

    public final void onClick(View view) {
        dialog.dismiss();
	}
}
