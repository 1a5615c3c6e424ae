package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.ConfirmDialog2;

/**
 * Cancel handler that only closes the dialog, so no delete is started.
 */
final class DismissClickListener2 implements View.OnClickListener {
     final ConfirmDialog2 dialog;

     DismissClickListener2(ConfirmDialog2 dialog) {
         this.dialog = dialog;
     }

     @Override
     public final void onClick(View v) {
         this.dialog.dismiss();
     }
 }
