/*
 * Confirm handler for a list dialog. It reads the chosen row, maps it to a TypeDisplay from the
 * supplied list, and saves a transaction for the activity's current message with that type. It
 * then closes the dialog.
 */
package com.skt.prod.tmessage.activities.messages;

import android.app.Dialog;

import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.database.model.MessageStatusDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.TypeDisplay;

import java.util.ArrayList;

final class ListItemActionListener implements DialogConfirmListener {
    final TMessageDetailActivity activity;
    final ArrayList items;
    final MessageStatusDataModel contact;

    ListItemActionListener(TMessageDetailActivity activity, ArrayList items, MessageStatusDataModel contact) {
        this.activity = activity;
        this.items = items;
        this.contact = contact;
    }

    @Override
    public final void onClick(Dialog dialog) {
        int n;
        // The dialog must be a ConfirmDialog whose selected index is a valid position in items, or
        // the cast or the get throws.
        n = ((ConfirmDialog) dialog).selectedIndex;
        TypeDisplay typeDisplay = (TypeDisplay) this.items.get(n);
        TransactionManager.getInstance();
        // The last flag is true only when no contact model was passed in.
        TransactionManager.saveTransaction((ChatMessage) this.activity.getCurrentMessageModel(), typeDisplay.type, this.contact == null);
        dialog.dismiss();
    }
}
