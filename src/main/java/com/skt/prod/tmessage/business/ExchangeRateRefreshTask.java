/*
 * Calls reloadRates on whichever thread runs it; startLoading gives it a new thread.
 */
package com.skt.prod.tmessage.business;

final class ExchangeRateRefreshTask implements Runnable {
   final ExchangeRateManager manager;

   ExchangeRateRefreshTask(ExchangeRateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      this.manager.reloadRates();
   }
}
