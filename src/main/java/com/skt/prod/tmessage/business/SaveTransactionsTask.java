/*
 * AsyncTask that turns each ChatMessage into a MessageStatusDataModel carrying the message id and
 * the given accountId as its type. All the records are saved with one
 * FavoriteMessageDao.updateFavoriteMessages call, followed by a conversation-change notice with
 * code 2.
 */
package com.skt.prod.tmessage.business;

import android.os.AsyncTask;

import com.skt.prod.tmessage.database.dao.FavoriteMessageDao;
import com.skt.prod.tmessage.database.model.MessageStatusDataModel;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;

public final class SaveTransactionsTask extends AsyncTask {
   final TransactionManager manager;
   final long accountId;
   final ArrayList items;

   @Override
   protected final Object doInBackground(Object[] params) {
      ArrayList statuses = new ArrayList();
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         ChatMessage message = (ChatMessage)iterator.next();
         MessageStatusDataModel status = new MessageStatusDataModel();
         status.messageId = message.messageId;
         // accountId goes into the type field, the same field TransactionManager.saveTransaction
         // fills.
         status.type = this.accountId;
         statuses.add(status);
      }

      FavoriteMessageDao.updateFavoriteMessages(statuses);
      ChangeNotifier.notifyConversationChangedIfMigrated(2);
      return null;
   }

   public SaveTransactionsTask(TransactionManager manager, long accountId, ArrayList items) {
      this.manager = manager;
      this.accountId = accountId;
      this.items = items;
   }
}
