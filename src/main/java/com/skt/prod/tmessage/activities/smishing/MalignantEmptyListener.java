/*
 * Cancel action of the malignant popup. It does nothing, since SmishingDialog.onClick dismisses
 * the dialog after calling it.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.view.View;

final class MalignantEmptyListener implements View.OnClickListener {
    final SmishingPopupManager manager;

    MalignantEmptyListener(SmishingPopupManager manager) {
        this.manager = manager;
    }

    public final void onClick(View v) {
    }
}
