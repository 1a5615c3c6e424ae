/*
 * Rebuilds the manager's in-memory cache; TransactionManager's constructor runs it on a new
 * thread.
 */
package com.skt.prod.tmessage.business;

final class TransactionCacheRefreshTask implements Runnable {
   final TransactionManager manager;

   TransactionCacheRefreshTask(TransactionManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      this.manager.reloadTransactions();
   }
}
