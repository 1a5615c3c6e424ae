/*
 * Cancel-button listener for the checkbox-less thread-delete dialog; a click only dismisses the
 * dialog it was built with.
 */
package com.skt.prod.tmessage.activities.actions;

import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class DismissClickListener2 implements View.OnClickListener {
     final BaseDialog dialog;

     DismissClickListener2(BaseDialog dialog) {
         this.dialog = dialog;
     }

     @Override
     public final void onClick(View v) {
         this.dialog.dismiss();
     }
 }
