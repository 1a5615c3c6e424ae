/*
 * Manages type records (TypeDisplay) and per-message type assignments through FavoriteMessageDao,
 * caching type records in memory by type. Construction starts a thread that fills the cache, and
 * until it finishes getTransaction reads the database. Saving, updating or deleting a type record
 * reloads the cache on the caller's thread. Per-message saves send a conversation-change notice
 * with code 2 instead.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.dao.FavoriteMessageDao;
import com.skt.prod.tmessage.database.model.MessageStatusDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.TypeDisplay;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class TransactionManager {
   private static String unusedEmptyString = "";
   /**
    * Volatile so that a reload on another thread becomes visible to getTransaction readers.
    */
   private volatile boolean loaded = false;
   /**
    * Replaced as a whole by reloadTransactions rather than mutated, so readers see either the old
    * map or the new one.
    */
   private volatile ConcurrentHashMap transactionsById = new ConcurrentHashMap();

   TransactionManager() {
      new Thread(new TransactionCacheRefreshTask(this)).start();
   }

   public static synchronized TransactionManager getInstance() {
      return TransactionManagerHolder.instance;
   }

   /**
    * A null message is ignored; the insert flag is passed straight to saveFavoriteMessage.
    */
   public static void saveTransaction(ChatMessage message, long type, boolean insert) {
      if(message != null) {
         MessageStatusDataModel status = new MessageStatusDataModel();
         status.messageId = message.messageId;
         status.type = type;
         FavoriteMessageDao.saveFavoriteMessage(status, insert);
         ChangeNotifier.notifyConversationChangedIfMigrated(2);
      }

   }

   /**
    * Delegates to FavoriteMessageDao.deleteFavoriteMessages and returns its int result.
    */
   public static int updateTransactions(ArrayList items) {
      return FavoriteMessageDao.deleteFavoriteMessages(items);
   }

   public static ArrayList getTransactionsByAccount(long type) {
      return FavoriteMessageDao.getFavoriteMessagesByType(type);
   }

   public static ArrayList getAllTransactions() {
      return FavoriteMessageDao.getFavoriteTypes();
   }

   /**
    * Once loaded, a type missing from the cache returns null without a database lookup.
    */
   public final TypeDisplay getTransaction(long type) {
      TypeDisplay display;
      if(this.loaded) {
         display = (TypeDisplay)this.transactionsById.get(Long.valueOf(type));
      } else {
         display = FavoriteMessageDao.getFavoriteType(type);
      }

      return display;
   }

   public static MessageStatusDataModel findTransaction(String messageId) {
      return FavoriteMessageDao.getFavoriteMessage(messageId);
   }

   /**
    * The reload runs on the caller's thread and holds the manager's lock until the new map is in
    * place.
    */
   public static void deleteTransaction(long type) {
      FavoriteMessageDao.deleteFavoriteByType(type);
      getInstance().reloadTransactions();
   }

   /**
    * The in-memory cache is reloaded after the write, so getTransaction finds the new record.
    */
   public static void saveRecord(TypeDisplay display) {
      FavoriteMessageDao.saveFavoriteType(display, true);
      getInstance().reloadTransactions();
   }

   /**
    * Same as saveRecord except that it passes false as the flag to saveFavoriteType.
    */
   public static void updateRecord(TypeDisplay display) {
      FavoriteMessageDao.saveFavoriteType(display, false);
      getInstance().reloadTransactions();
   }

   /**
    * An empty result empties the cache. loaded stays false during the swap so lookups use
    * the database.
    */
   final synchronized void reloadTransactions() {
      ArrayList displays = FavoriteMessageDao.getFavoriteTypes();
      ConcurrentHashMap byType = new ConcurrentHashMap();
      if(!TextValidator.isEmpty(displays)) {
         // When two records share a type, the later one in the DAO's list wins.
         for(TypeDisplay display : (ArrayList<TypeDisplay>)displays) {
            byType.put(display.type, display);
         }
      }

      this.loaded = false;
      this.transactionsById = byType;
      this.loaded = true;

   }
}
