/*
 * Handles confirmation of a choice dialog on the favorite message detail screen. The dialog's
 * selected index picks a TypeDisplay from the item list, and that type is saved as a transaction
 * for the activity's current message.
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

final class DeleteConfirmListener implements DialogConfirmListener {
  final TFavoriteMessageDetailActivity activity;
  final ArrayList items;
  final MessageStatusDataModel target;

  DeleteConfirmListener(TFavoriteMessageDetailActivity activity, ArrayList items, MessageStatusDataModel target) {
    this.activity = activity;
    this.items = items;
    this.target = target;
  }

  @Override
  public final void onClick(Dialog dialog) {
    final ConfirmDialog cfd = (ConfirmDialog) dialog;
    // The index is used directly to pick from items, so it must be within the list.
    final int selection = cfd.selectedIndex;
    final TypeDisplay typeDisplay = (TypeDisplay) items.get(selection);
    // The last argument is true only when no target status model was supplied.
    TransactionManager.getInstance().saveTransaction((ChatMessage) activity.getCurrentMessageModel(), typeDisplay.type, target == null);
    dialog.dismiss();
  }
}
