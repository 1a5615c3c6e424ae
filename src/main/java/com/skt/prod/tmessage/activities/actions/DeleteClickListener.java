/*
 * Confirm-button listener for the item-delete dialog that carries a checkbox; a click starts the
 * item delete task with the checkbox state as includeLocked and dismisses the dialog.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

import java.util.ArrayList;

final class DeleteClickListener implements View.OnClickListener {
     final Activity activity;
     final ArrayList messages;
     final BaseDialog dialog;
     final Runnable callback;

     DeleteClickListener(Activity activity, ArrayList messages, BaseDialog dialog, Runnable callback) {
         this.activity = activity;
         this.messages = messages;
         this.dialog = dialog;
         this.callback = callback;
     }

     @Override
     public final void onClick(View v) {
         // The checkbox is read at click time, so the user's last choice decides.
         MessageDeleter.startItemDeleteTask(this.activity, this.messages, this.dialog.isCheckBoxChecked(), this.callback);
         this.dialog.dismiss();
     }
 }
