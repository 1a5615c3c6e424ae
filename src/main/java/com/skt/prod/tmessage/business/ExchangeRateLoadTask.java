/*
 * Replaces the manager's alias map with the DAO's currency mapping. The map is cleared first, so
 * an empty DAO result leaves the manager with no aliases and resolveCurrencyAlias returning its
 * input.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.database.dao.ExchangeRateDao;

import java.util.concurrent.ConcurrentHashMap;

final class ExchangeRateLoadTask implements Runnable {
   final ExchangeRateManager manager;

   ExchangeRateLoadTask(ExchangeRateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      ConcurrentHashMap currencies = ExchangeRateDao.getCurrencies();
      this.manager.currencyAliases.clear();
      if(currencies.size() > 0) {
         this.manager.currencyAliases.putAll(currencies);
      }

   }
}
