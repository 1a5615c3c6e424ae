/*
 * Lets a tap anywhere on the agreement row toggle the checkbox. The checkbox's change listener
 * then updates the OK button.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.view.View;

final class MalignantCheckContainerListener implements View.OnClickListener {
    final MalignantDialog dialog;

    MalignantCheckContainerListener(MalignantDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.agreeCheckBox.setChecked(!dialog.agreeCheckBox.isChecked());
    }
}
