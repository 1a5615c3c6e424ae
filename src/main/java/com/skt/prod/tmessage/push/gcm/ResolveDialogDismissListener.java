/*
 * Finishes ResolveGCMDialogActivity once its dialog is dismissed, so the host activity started by
 * GcmRegistrationHelper does not stay open on its own.
 */
package com.skt.prod.tmessage.push.gcm;

import android.content.DialogInterface;

final class ResolveDialogDismissListener implements DialogInterface.OnDismissListener {
    final ResolveGCMDialogActivity activity;

    ResolveDialogDismissListener(ResolveGCMDialogActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
