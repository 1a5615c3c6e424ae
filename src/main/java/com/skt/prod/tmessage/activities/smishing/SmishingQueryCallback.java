/*
 * Receives the answer of the background URL query started by showProgressDialog. Either way, it
 * closes the spinner first. Unless dismissAll has run, it then maps the result type to the normal,
 * suspected or malignant popup with byAlyac true, and anything else to the error popup.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.Context;

import com.skt.prod.tmessage.model.TypedText;
import com.skt.prod.tmessage.network.smishing.GetUrlInfoListByAlyacTask;

final class SmishingQueryCallback extends GetUrlInfoListByAlyacTask {
    final SmishingPopupManager manager;
    final Context context;
    final String text;

    SmishingQueryCallback(SmishingPopupManager manager, String query, Context context, String text) {
        super(query);
        this.manager = manager;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void notifySuccess(final TypedText result) {
        // The spinner is closed first, whatever the answer.
        dismissProgress();

        // Once dismissAll has run, the answer is dropped and no popup appears.
        if (!manager.dismissed) {
            if (result != null) {
                // result type: 2 normal, 3 suspected, 5 malignant
                final int type = result.type;
                if (type == 2) {
                    manager.showNormalDialog(context, text, true);
                    return;
                } else if (type == 3) {
                    manager.showSuspectedDialog(context, text, true);
                    return;
                } else if (type == 5) {
                    manager.showMalignantDialog(context, text, true);
                    return;
                }
            }

            // Reached for a null result or any type other than 2, 3 or 5.
            manager.showErrorDialog(context, text);
        }
    }

    @Override
    public final void notifyFailure(final int errCode) {
        dismissProgress();

        // The error code is ignored; every failure shows the same error popup unless the flow was
        // dismissed.
        if (!manager.dismissed) {
            manager.showErrorDialog(context, text);
        }
    }

    private void dismissProgress() {
        if (manager.progressDialog != null) {
            if (manager.progressDialog.isShowing()) {
                manager.progressDialog.dismiss();
            }
        }
        // Nulling the field even when the spinner never appeared stops the delayed
        // ProgressShowRunnable from showing it and lets a new lookup start.
        manager.progressDialog = null;
    }
}
