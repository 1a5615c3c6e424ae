/*
 * Serves exchange rates by date and currency from ExchangeRateDao records. Construction starts two
 * threads: one runs reloadRates to fill the per-date cache, the other fills the currency alias
 * map. Until the first reload sets loaded, getRateInfo reads the database directly; afterwards it
 * reads only the cache. refreshRates deletes stored rates and asks the server for the payment
 * dates returned by TagMsgDao.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.database.dao.ExchangeRateDao;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.database.model.CurrencyCode;
import com.skt.prod.tmessage.database.model.ExchangeRateDataModel;
import com.skt.prod.tmessage.network.exchangerate.GetExchangeRateListTask;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class ExchangeRateManager {
   private static String unusedEmptyString = "";
   /**
    * Chooses between the cache and the database in getRateInfo; it is set only by reloadRates.
    */
   private boolean loaded = false;
   private final ConcurrentHashMap cachedRateInfo = new ConcurrentHashMap();
   /**
    * Maps a currency string to the code used by getRate. It is package-private so that
    * ExchangeRateLoadTask can refill it.
    */
   final ConcurrentHashMap currencyAliases = new ConcurrentHashMap();
   /**
    * Latest stored record, used by getRate when a date has no record of its own.
    */
   public ExchangeRateDataModel defaultRate = null;

   ExchangeRateManager() {
      this.startLoading();
      new Thread(new ExchangeRateLoadTask(this)).start();
   }

   public static synchronized ExchangeRateManager getInstance() {
      return ExchangeRateManagerHolder.instance;
   }

   public static void requestRates(ArrayList dates) {
      if(!TextValidator.isEmpty(dates)) {
         new GetExchangeRateListTask(dates).executeSerialOrParallel(false, null);
      }

   }

   /**
    * An empty date or currency returns 0.0. Otherwise the record comes from the date, then from
    * defaultRate, then from a fresh model. USD, JPY, CNY, EUR and HKD read their own fields; any
    * other resolved code, such as an unknown "ABC", returns 1.0.
    */
   public final double getRate(String date, String currency) {
      double rate;
      if(!TextValidator.isEmpty((CharSequence)date) && !TextValidator.isEmpty((CharSequence)currency)) {
         String currencyCode = this.resolveCurrencyAlias(currency);
         ExchangeRateDataModel rateInfo = this.getRateInfo(date);
         if(rateInfo == null) {
            if(this.defaultRate != null) {
               rateInfo = this.defaultRate;
            } else {
               rateInfo = new ExchangeRateDataModel();
            }
         }

         if(CurrencyCode.USD.code.equals(currencyCode)) {
            rate = rateInfo.usd;
         } else if(CurrencyCode.JPY.code.equals(currencyCode)) {
            rate = rateInfo.jpy;
         } else if(CurrencyCode.CNY.code.equals(currencyCode)) {
            rate = rateInfo.cny;
         } else if(CurrencyCode.EUR.code.equals(currencyCode)) {
            rate = rateInfo.eur;
         } else if(CurrencyCode.HKD.code.equals(currencyCode)) {
            rate = rateInfo.hkd;
         } else {
            rate = 1.0D;
         }
      } else {
         rate = 0.0D;
      }

      return rate;
   }

   /**
    * A missing or empty alias returns the input unchanged. The input must be non-null, because
    * ConcurrentHashMap.get throws NullPointerException for a null key.
    */
   public final String resolveCurrencyAlias(String currency) {
      String alias = (String)this.currencyAliases.get(currency);
      String resolved;
      if(!TextValidator.isEmpty((CharSequence)alias)) {
         resolved = alias;
      } else {
         resolved = currency;
      }

      return resolved;
   }

   /**
    * loaded stays true after the cache is cleared, so getRateInfo returns null for every date
    * until reloadRates refills the cache, and getRate uses defaultRate meanwhile.
    */
   public final void refreshRates() {
      ArrayList dates = TagMsgDao.getPaymentDates();
      if(!TextValidator.isEmpty(dates)) {
         ExchangeRateDao.deleteAll();
         this.cachedRateInfo.clear();
         requestRates(dates);
      } else if(AppPreferences.getInstance().getBoolean("preference_key_show_debug_toast", false)) {
         AppToast.showToast("해외 승인된 날짜 정보가 없습니다 ", 0);
      }
   }

   public final ExchangeRateDataModel getRateInfo(String date) {
      ExchangeRateDataModel rateInfo;
      if(this.loaded) {
         rateInfo = (ExchangeRateDataModel)this.cachedRateInfo.get(date);
      } else {
         rateInfo = ExchangeRateDao.getByDate(date);
      }

      return rateInfo;
   }

   /**
    * Each call reloads on a new thread; the constructor calls it once.
    */
   public final void startLoading() {
      new Thread(new ExchangeRateRefreshTask(this)).start();
   }

   /**
    * Synchronized so concurrent reloads cannot interleave. defaultRate is always refreshed, but an
    * empty rate table leaves the cache as it was. For example, a cache of {d1, d2} with stored
    * rates {d2, d3} becomes {d2, d3}, and d2 is replaced by the stored record.
    */
   final synchronized void reloadRates() {
      this.defaultRate = ExchangeRateDao.getLatest();
      ConcurrentHashMap rates = ExchangeRateDao.getRatesByDate();
      if(rates.size() > 0) {
         this.loaded = false;
         this.cachedRateInfo.keySet().retainAll(rates.keySet());
         this.cachedRateInfo.putAll(rates);
         this.loaded = true;
      }
   }
}
