/*
 * Applies the option chosen in the single-choice dialog. The selected index picks the label from
 * criteriaOptions and is stored as the criteria text view's tag, where the add and dialog code
 * read it back. The listener then refreshes the add button and dismisses the dialog, which
 * triggers the dismiss listener.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.app.Dialog;

import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;

final class CriteriaSelectListener implements DialogConfirmListener {
    final TSpamNumberActivity activity;

    CriteriaSelectListener(TSpamNumberActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(Dialog dialog) {
        ConfirmDialog cd = (ConfirmDialog) dialog;
        int checked = cd.selectedIndex;
        activity.criteriaText.setText(activity.criteriaOptions[checked]);
        activity.criteriaText.setTag(checked);
        activity.updateAddButtonState();
        dialog.dismiss();
    }
}
