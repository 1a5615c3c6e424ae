package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.ConfirmDialog2;

/**
 * Cancel handler for the plain dialog of confirmDeleteItems. It closes the dialog without
 * deleting.
 */
final class DismissDialogClickListener implements View.OnClickListener {
     final ConfirmDialog2 dialog;

     DismissDialogClickListener(ConfirmDialog2 dialog) {
         this.dialog = dialog;
     }

     @Override
     public final void onClick(View v) {
         this.dialog.dismiss();
     }
 }
