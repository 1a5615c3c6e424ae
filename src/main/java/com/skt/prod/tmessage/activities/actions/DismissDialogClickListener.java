/*
 * Cancel-button listener for the checkbox-less item-delete dialog built by confirmDeleteItems; a
 * click only dismisses that dialog.
 */
package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class DismissDialogClickListener implements View.OnClickListener {
     final BaseDialog dialog;

     DismissDialogClickListener(BaseDialog dialog) {
         this.dialog = dialog;
     }

     @Override
     public final void onClick(View v) {
         this.dialog.dismiss();
     }
 }
