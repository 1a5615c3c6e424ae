/*
 * Enables the malignant popup's OK button exactly when the agreement box is checked. It reads the
 * box itself rather than the isChecked argument.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.widget.CompoundButton;

final class MalignantCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MalignantDialog dialog;

    MalignantCheckChangeListener(MalignantDialog dialog) {
        this.dialog = dialog;
    }

    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        dialog.okButton.setEnabled(dialog.agreeCheckBox.isChecked());
    }
}
