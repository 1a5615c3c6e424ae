/*
 * Handles the confirm click of a choice dialog offered for a message address. The dialog's
 * selected index picks the action: 0 adds the address and name as a contact, and 1 dials the
 * address. The dialog is dismissed in every case.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.app.Dialog;

import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;

/**
 * 添加联系人对话框监听器
 */
final class AddContactDialogListener implements DialogConfirmListener {

    final Activity activity;
    final String address;
    final String name;

    AddContactDialogListener(Activity activity, String address, String name) {
        this.activity = activity;
        this.address = address;
        this.name = name;
    }

    @Override
    public final void onClick(Dialog dialog) {
        // The dialog passed in must be a ConfirmDialog, or this cast throws ClassCastException
        // before anything runs.
        ConfirmDialog cd = (ConfirmDialog) dialog;
        int selectedIndex = cd.selectedIndex;

        // 添加联系人/打电话
        if (selectedIndex == 0) {
            MessageActions.addContact(activity, address, name);
        } else if (selectedIndex == 1) {
            MessageActions.dialNumber(activity, address);
        }

        dialog.dismiss();
    }

}
