/*
 * Keeps per-number report data (like and hate counts, the user's chosen category, a closed flag)
 * in a memory map backed by a database table and refreshed from the server, and keeps the list of
 * report categories. The constructor starts two threads: CacheInitTask copies saved reports into
 * memory and sets cacheReady, CategoryListLoadTask loads the categories. requestReportNumber
 * answers from a fresh cached entry or queues a ReportNumberFetchTask on a one-thread executor,
 * with pendingRequests letting requests for the same number share one fetch. Category, close and
 * refresh updates run as ConfigurableTask subclasses that call the server, then save to the
 * database and the cache. Listener results are delivered on the main looper, directly or posted
 * through the application handler.
 */
package com.skt.prod.tmessage.business;

import android.os.Looper;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.database.dao.UserReportCategoryDao;
import com.skt.prod.tmessage.database.dao.UserReportNumberDao;
import com.skt.prod.tmessage.model.AddressReport;
import com.skt.prod.tmessage.model.SelectionItem;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.userreport.GetUserReportCategoryListTask;
import com.skt.prod.tmessage.network.userreport.GetUserReportListTask;
import com.skt.prod.tmessage.network.userreport.MergeUserReportTask;
import com.skt.prod.tmessage.network.userreport.RemoveUserReportTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserReportNumberInfoManager {
   
   /**
    * False, so every DEBUG branch is skipped and TAG stays empty.
    */
   public static final Boolean DEBUG = false;
   public static String TAG = "";
   static {
      if (DEBUG) {
         TAG = "TUserReportNumberInfoManager";
      }
   }
   
   /**
    * 15 minutes, 900,000 ms; the literal 900000L in getReportNumber and requestReportNumber is the
    * same span.
    */
   private final long CACHE_EXPIRE_MILLIS = 1000L * 60L * 15L;
   /**
    * 7 days, 604,800,000 ms; a saved category timestamp older than this forces a server fetch.
    */
   private final long CATEGORY_CACHE_MILLIS = TimeUnit.DAYS.toMillis(7L);

   /**
    * Formatted number to its in-flight ReportNumberFetchTask; the task removes its own entry when
    * it finishes.
    */
   final ConcurrentHashMap pendingRequests;
   /**
    * Address to AddressReport; every access synchronizes on the map because the init thread, the
    * executor and background tasks all touch it.
    */
   private final HashMap reportModelCache;
   /**
    * One thread, so server lookups run one at a time in submit order.
    */
   private final ExecutorService executor;

   /**
    * CacheInitTask sets this once the saved reports, if any, are in memory. Until then, lookups
    * skip the memory cache.
    */
   public boolean cacheReady = false;
   /**
    * CacheInitCallbackTask reads its entries as OnCacheReadyListener and clears it once the cache
    * is ready.
    */
   public final ArrayList userCategoryList;
   /**
    * Category id to SelectionItem in database order; CacheInitTask also holds it as a lock while
    * loading reports, so category reads wait for that load.
    */
   final LinkedHashMap categoryMap;
   
   /**
    * True for digits-only or phone-formatted input that is not the device's own number;
    * fetchReportNumber does no lookup for anything else.
    */
   public static boolean isValidNumber(String phoneNumber) {
      // 공백, 숫자, 전화번호(특수기호가 포함된 전화번호)가 아닐경우 체크하지 않음
      if ((TextUtils.isDigitsOnly(phoneNumber) || TextValidator.isValidPhoneNumber(phoneNumber)) && 
             !AppUtils.isOwnPhoneNumber(phoneNumber)) {
         return true;
      }
      
      return false;
   }
   
   /**
    * Unknown kind values count as NONE, so asking for NONE returns checked items whose kind is
    * neither 1 nor 2. Only items with checked set (EXPOSURE_YN "Y") are returned, in a new list
    * the caller may change.
    */
   public final ArrayList getUserReportsByType(UserReportCategory paramCategory) {
      ArrayList localArrayList = new ArrayList();
      synchronized (this.categoryMap) {
         for (SelectionItem localSelectionItem : (Collection<SelectionItem>) this.categoryMap.values()) {
            UserReportCategory itemCategory;
            if (UserReportCategory.HATE.code == localSelectionItem.kind) {
               itemCategory = UserReportCategory.HATE;
            } else if (UserReportCategory.LIKE.code == localSelectionItem.kind) {
               itemCategory = UserReportCategory.LIKE;
            } else {
               itemCategory = UserReportCategory.NONE;
            }
            
            if ((itemCategory == paramCategory) && (localSelectionItem.checked)) {
               localArrayList.add(localSelectionItem);
            }
         }
         return localArrayList;
      }
   }

   /**
    * Null when the id was not in the last loaded list.
    */
   public final SelectionItem getCategory(long paramLong) {
      synchronized (this.categoryMap) {
         return (SelectionItem)this.categoryMap.get(Long.valueOf(paramLong));
      }
   }
   
   /**
    * Package-private; ManagerHolder makes the one instance. The two threads finish in no fixed
    * order, so callers check cacheReady rather than assume the reports are loaded.
    */
   UserReportNumberInfoManager() {
      pendingRequests = new ConcurrentHashMap();
      reportModelCache = new HashMap();
      cacheReady = false;
      userCategoryList = new ArrayList();
      categoryMap = new LinkedHashMap();
      executor = Executors.newFixedThreadPool(1, new UserReportThreadFactory(this));
            
      new Thread(new CacheInitTask(this), "TUserReportNumberInfoManager#initCache").start();
      new Thread(new CategoryListLoadTask(this), "TUserReportNumberInfoManager#updateUserCategoryList").start();
   }
   
   /**
    * Returns null for a blank formatted number or before cacheReady is set.
    */
   public final AddressReport getReportNumber(String paramString, boolean paramBoolean) {
      AddressReport localAddressReport = null;
      String number = PhoneNumberFormatter.formatPhoneNumber(paramString);
      if (TextValidator.isBlank(number)) {
         if (DEBUG) {
            LogFileManager.closeLogs();
         }
      } else if (!cacheReady) {
         if (DEBUG) {
            LogFileManager.clearLogs();
         }   
      } else {
         // Only the memory cache is consulted here; no database or server call is made.
         localAddressReport = getCachedReportModel(number);
         if ((localAddressReport != null) && (paramBoolean) && 
                (localAddressReport.lastSyncTime + 900000L > System.currentTimeMillis())) {}
      }
      
      return localAddressReport;
   }
   
   /**
    * Blank raw or formatted input fails at once. A cached report synced within 15 minutes succeeds
    * at once; anything else joins a pending fetch or starts one.
    */
   public final void requestReportNumber(final String paramString, final ReportNumberListener paramListener) {
      if (TextValidator.isBlank(paramString)) {
         if (DEBUG) {
            LogFileManager.closeLogs();
         }   
         notifyReportNumberFailure(paramListener);
      } else { 
         String number = PhoneNumberFormatter.formatPhoneNumber(paramString);
         if (TextValidator.isBlank(number)) {
            if (DEBUG) {
               LogFileManager.closeLogs();
            }   
            notifyReportNumberFailure(paramListener);
         } else {
            AddressReport localAddressReport = null;
            if (cacheReady) {
               localAddressReport = getCachedReportModel(number);
            }
            
            // Example: lastSyncTime 10:00:00.000 is fresh through 10:14:59.999; at 10:15:00.000
            // the strict comparison fails and a fetch is queued.
            if ((localAddressReport != null) && ((localAddressReport.lastSyncTime + 900000L) > System.currentTimeMillis())) {
               // On the main thread the listener is called synchronously; otherwise the call is
               // posted, so listeners always run on the main looper.
               if (Looper.myLooper() == Looper.getMainLooper()) { 
                  paramListener.onSuccess(localAddressReport);
               } else {
                  TApplication.getInstance().getHandler().post(new ReportNumberSuccessNotifier(this, paramListener, localAddressReport));
               }
            } else {
               ReportNumberFetchTask fetchTask = (ReportNumberFetchTask)pendingRequests.get(number);
               // addListener refuses when the pending task already snapshotted its listeners, or
               // when the listener is null; either case starts a new task.
               if ((fetchTask == null) || (!fetchTask.addListener(paramListener))) {
                  fetchTask = new ReportNumberFetchTask(number);
                  fetchTask.addListener(paramListener);
                  
                  try {
                     // Submit comes before put, so a rejected submit registers nothing and the
                     // listener fails directly on the calling thread. If the task finishes before
                     // the put, the map keeps a done task, and the addListener check above then
                     // starts a fresh one.
                     this.executor.submit(fetchTask);
                     pendingRequests.put(number, fetchTask);
                  } catch (Exception localException) {
                     if (DEBUG) {
                        LogFileManager.syncLogs();
                     }
                     
                     paramListener.onFailure();
                  }            
               }
            }
         }
      }
   }
   
   /**
    * paramLong is the chosen category id, later stored as report.reportCategory. A null report or
    * category fails through notifyCategoryUpdateFailure without any server call.
    */
   public final void setUserCategory(
         AddressReport paramAddressReport, UserReportCategory paramUserReportCategory,
         long paramLong, ReportNumberCallback paramTReportNumberUpdatedListener) {
      if ((paramAddressReport == null) || (paramUserReportCategory == null)) {
         if (DEBUG) {
            LogFileManager.closeLogs();
         }   
         notifyCategoryUpdateFailure(paramAddressReport, paramTReportNumberUpdatedListener);
      } else {
         new SetUserCategoryTask(this, paramAddressReport, paramUserReportCategory, paramLong,
                  paramTReportNumberUpdatedListener).executeSerialOrParallel(false, null);
      }
   }
   
   /**
    * A null report is dropped; no callback exists to report either outcome.
    */
   public final void requestCloseReportButton(final AddressReport paramAddressReport, final boolean paramBoolean) {
      if (paramAddressReport == null) {
         if (DEBUG) {
            LogFileManager.closeLogs();
         }   
      } else {
         new CloseReportButtonTask(this, paramAddressReport, paramBoolean).executeSerialOrParallel(false, null);
      } 
   }
   
   /**
    * Synchronized on the manager, so this and closeReportButton2 never overlap, even when
    * fetchReportNumber calls this on the executor thread. The stored preference is the time of the
    * last successful fetch; a blank value gives 0, which forces a fetch.
    */
   final synchronized void loadUserCategoryList() {
      String json = AppPreferences.getInstance().getUserReportCategoryList();
      long lastModified = 0L;
      if (!TextValidator.isBlank(json)) {
         lastModified = DateUtils2.parseIsoMillis(json);
      }
      
      // Example: a timestamp 6 days old skips the server; one 8 days old forces a fetch.
      boolean forceUpdate = ((lastModified + CATEGORY_CACHE_MILLIS) < System.currentTimeMillis());  
      if (forceUpdate) {
         if (DEBUG) {
            LogFileManager.clearLogs();
         }
         
         GetUserReportCategoryListTask task = new GetUserReportCategoryListTask(AppPreferences.getInstance().getUserReportCategoryList());
         ApiResult result = task.executeRequest(); 
         // Success needs a non-null result and body and code 0; otherwise the saved list and
         // timestamp stay unchanged and the next call retries.
         if ((result != null) && (result.body != null) && (result.code == 0)) {
            try {
               JSONArray jsonArray = result.body.getJSONObject("BODY")
                     .optJSONArray("USER_REPORT_CATEGORY_LIST");
               ArrayList selectionItemList = new ArrayList();
               if (jsonArray != null) {
                  for (int i = 0; i < jsonArray.length(); i++) {
                     JSONObject report = jsonArray.getJSONObject(i);

                     long id = report.getLong("USER_REPORT_CATEGORY_ID");
                     String label = report.getString("NAME");
                     long seq = report.getLong("SEQ");
                     String checked = report.getString("EXPOSURE_YN");
                     
                     UserReportCategory category;
                     // Any TYPE other than 1 (LIKE) or 2 (HATE) skips the item, so kind is always
                     // set for kept items.
                     int type = report.getInt("TYPE");
                     if (type == UserReportCategory.HATE.code) {
                        category = UserReportCategory.HATE;
                     } else if (type == UserReportCategory.LIKE.code) {
                        category = UserReportCategory.LIKE;
                     } else {
                        if (DEBUG) {
                           LogFileManager.closeLogs();
                        }
                        
                        continue;
                     }
                     
                     SelectionItem item = new SelectionItem();
                     item.selectedId = id;
                     
                     if ((category != null) && (category != UserReportCategory.NONE)) {
                        item.kind = category.code;
                     }
                     
                     // Only the exact string "Y" marks an item as shown.
                     item.checked = "Y".equals(checked);
                     item.label = label;
                     item.sortOrder = seq;
                     
                     selectionItemList.add(item);
                  }
               }
               
               // An empty server list leaves the old database rows in place, yet the timestamp
               // below still moves forward, delaying the next fetch by 7 days.
               if (!TextValidator.isEmpty(selectionItemList)) {
                  UserReportCategoryDao.replaceAll(selectionItemList);
               }
               
               // Skipped on JSONException, so a malformed reply leaves the old timestamp and the
               // next call fetches again.
               AppPreferences.getInstance().set(
                     "preference_key_user_report_category_list", 
                     (Object) DateUtils2.formatIsoMillis(System.currentTimeMillis(), false));
            } catch (JSONException localJSONException) {
               if (DEBUG) {
                  LogFileManager.syncLogs();
               }
            }
         }
      } 

      // The map is rebuilt from the database after a forced fetch or when still empty, so the
      // first call after start fills it even when no fetch was due.
      synchronized (this.categoryMap) {
         if ((forceUpdate) || (this.categoryMap.isEmpty())) {
            this.categoryMap.clear();
            for (SelectionItem selectionItem : UserReportCategoryDao.getAll()) {
               this.categoryMap.put(Long.valueOf(selectionItem.selectedId), selectionItem);
            } 
         }
      }
   }
   
   /**
    * Runs on the executor thread through ReportNumberFetchTask. Order: memory cache, then the
    * database, then the server. Returns null for blank or invalid numbers and when the server step
    * fails.
    */
   AddressReport fetchReportNumber(String paramString) {
      AddressReport report = null;
      if (TextValidator.isBlank(paramString)) {
         report = null;
      } else if (!isValidNumber(paramString)) {
         if (DEBUG) {
            LogFileManager.closeLogs();
         }
         
         report = null;
      } else {
         // get from Cache
         report = getCachedReportModel(paramString);
         // A cached report is returned as is when younger than 15 minutes, or when stale but no
         // network is available.
         if ((report == null) || ((!(report.lastSyncTime + CACHE_EXPIRE_MILLIS > System.currentTimeMillis())) && (NetworkHelper.isNetworkAvailable()))) {
            if (report == null) {
               // get from Database to fast loading
               report = UserReportNumberDao.getByAddress(paramString);
               // A database row is used without a server call when it is fresh or there is no
               // network, and is copied into memory first.
               if ((report != null) && ((report.lastSyncTime + this.CACHE_EXPIRE_MILLIS > System.currentTimeMillis()) || (!NetworkHelper.isNetworkAvailable()))) {
                  cacheReportModel(report);
                  return report;
               }                  
            }

            // get from Server to up to date
            AddressReport newReport = null;
            ApiResult result = new GetUserReportListTask(paramString).executeRequest();
            if ((result != null) && (result.body != null) && (result.code == 0)) {
               try {
                  JSONArray jsonArray = result.body.getJSONObject("BODY")
                        .getJSONArray("PHONE_NUMBER_LIST");

                  // An empty list still yields a report with zero counts and category -1, so a
                  // number nobody has reported is cached for 15 minutes like any other.
                  if (jsonArray.length() == 0) 
                  {
                     newReport = new AddressReport();
                     newReport.address = paramString;
                     newReport.likeCount = 0;
                     newReport.hateCount = 0;
                     newReport.category = -1L;
                  } else {
                     newReport = parseReportNumber(jsonArray.getJSONObject(0));
                  }

                  // If parseReportNumber returned null, this throws and the catch below leaves
                  // newReport null.
                  newReport.lastSyncTime = System.currentTimeMillis();
               } 
               catch(Exception localException) {
                  if (DEBUG) {
                     LogFileManager.closeLogs();
                  }
               }
            }

            // Reached on a failed request, a non-zero code, bad JSON or an unparseable entry; the
            // number is then dropped from both stores so stale counts are not shown.
            if (newReport == null) {
               // 전화번호 동기화에 실패한 경우 DB & Memory 에서 해당 번호 삭제
               UserReportNumberDao.deleteByAddress(paramString);
               removeFromCache(paramString);
               report = null;
            } else {
               // make & save to probe report
               if (report != null) {
                  // ReportStats update
                  newReport.setUserClosed(report.isUserClosed());
                  newReport.setReportStatus(report.getReportStatus());
                  newReport.reportCategory = report.reportCategory;
               }

               // When the save fails the fresh report is still returned but not cached, so the
               // next lookup goes to the database and server again.
               if (!UserReportNumberDao.save(newReport)) {
                  if (DEBUG) {
                     LogFileManager.closeLogs();
                  }

                  report = newReport;
               } else {
                  report = newReport;
                  // put to cache
                  UserReportNumberInfoManager.getInstance().cacheReportModel(newReport);

                  // Runs the category check after each saved lookup; it contacts the server only
                  // when the 7-day window has passed.
                  loadUserCategoryList();
               }
            }
         }
      }

      return report;
   }
   
   /**
    * Returns null for a null object or a blank phone number before or after formatting; a missing
    * PHONE_NUMBER throws JSONException. Missing counts become 0 and a missing category id becomes
    * -1.
    */
   private static AddressReport parseReportNumber(JSONObject paramJSONObject)
      throws JSONException {
      Object localObject = null;
      if (paramJSONObject != null) {
         String phoneNumber = paramJSONObject.getString("PHONE_NUMBER");
         
         if (TextValidator.isBlank(phoneNumber)) {
            if (DEBUG) {
               StringBuilder localStringBuilder = new StringBuilder();
               localStringBuilder.append("onSuccess(), Failed to get phone number, ");
               localStringBuilder.append(paramJSONObject.toString());
               LogFileManager.closeLogs();
            } 
         } else {
            String onlyNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);

            if (TextValidator.isBlank(onlyNumber)) {
               if (DEBUG) {
                  LogFileManager.closeLogs();
               }
            } else {
               int likeCount = paramJSONObject.optInt("LIKE_CNT");
               int hateCount = paramJSONObject.optInt("DISLIKE_CNT");
               int selectionId = paramJSONObject.optInt("USER_REPORT_CATEGORY_ID", -1);

               AddressReport localAddressReport = new AddressReport();
               localAddressReport.address = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
               localAddressReport.likeCount = likeCount;
               localAddressReport.hateCount = hateCount;
               localAddressReport.lastSyncTime = System.currentTimeMillis();
               localAddressReport.category = selectionId;

               localObject = localAddressReport;
            }
         }
      }

      return (AddressReport)localObject;
   }
   
   /**
    * On a code-0 reply the report object is changed in place before parsing, so a JSONException
    * returns false with those changes applied but unsaved. True is returned after save and cache
    * whether or not the database save succeeded.
    */
   final boolean updateUserCategory(AddressReport report, UserReportCategory category, long id) {
      boolean result = false;
      if ((report == null) || (category == null)) {
         if (DEBUG) {
            LogFileManager.closeLogs();
         }   
      } else {
         ApiResult reportResult = new MergeUserReportTask(report.address, category, id).executeRequest();
         if ((reportResult != null) && (reportResult.body != null) && (reportResult.code == 0)) {
            report.setReportStatus(category);
            report.reportCategory = id;
            try {
               AddressReport newReport = parseReportNumber(reportResult.body.getJSONObject("BODY"));
               if (newReport != null) {
                  report.hateCount = newReport.hateCount;
                  report.likeCount = newReport.likeCount;
                  report.category = newReport.category;   
               }                  
            } catch (JSONException localJSONException) {
               if (DEBUG) {
                  LogFileManager.syncLogs();
               } 

               return result;
            }

            UserReportNumberDao.save(report);
            cacheReportModel(report);

            result = true;
         }
      }

      return result;
   }
   
   /**
    * Same flow as updateUserCategory after a server removal: status goes to NONE and
    * reportCategory to -1, counts are taken from the reply, then the report is saved and cached.
    */
   boolean refreshReportNumber(AddressReport report) {
      boolean result = false;
      if (report == null) {
         if (DEBUG) {
            LogFileManager.closeLogs();
         }
      } else {
         ApiResult reportResult = new RemoveUserReportTask(report.address).executeRequest();
         if ((reportResult != null) && (reportResult.body != null) && (reportResult.code == 0)) {
            report.setReportStatus(UserReportCategory.NONE);
            report.reportCategory = -1L;    

            try {
               AddressReport newReport = parseReportNumber(reportResult.body.getJSONObject("BODY"));
               if (newReport != null) {
                  report.hateCount = newReport.hateCount;
                  report.likeCount = newReport.likeCount;
                  report.category = newReport.category;   
               }                  
            } catch (JSONException localJSONException) {
               if (DEBUG) {
                  LogFileManager.syncLogs();
               } 

               return result;
            }

            UserReportNumberDao.save(report);
            cacheReportModel(report);

            result = true;
         }
      }
      
      return result;
   }
   
   /**
    * The flag is set on the passed object first; it is cached only when the database save
    * succeeds, so a failed save leaves the changed object uncached.
    */
   final synchronized boolean closeReportButton2(AddressReport report, boolean closed) {
      boolean result = false;
      
      if (report == null) {
         if (DEBUG) {
            LogFileManager.closeLogs();
         }
      } else {
         report.setUserClosed(closed);
         
         if (!UserReportNumberDao.save(report)) {
            if (DEBUG) {
               StringBuilder localStringBuilder = new StringBuilder();
               localStringBuilder.append("closeReportButton(), Failed to update : ");
               localStringBuilder.append(report.address);
               LogFileManager.closeLogs();
            }
         } else {
            cacheReportModel(report);
            result = true;
         }
      }
      
      return result;
   }

   /**
    * Keyed by report.address, so a later report for the same address replaces the earlier one;
    * null is ignored.
    */
   void cacheReportModel(AddressReport report) {
      if (report != null) {
         synchronized (this.reportModelCache) {
            this.reportModelCache.put(report.address, report);
         }
      } 
   }
   
   /**
    * True only when an entry for the address existed and was removed.
    */
   private boolean removeFromCache(String address) {
      boolean result = false;
      if (!TextValidator.isBlank(address)) {
         synchronized (this.reportModelCache) {
            AddressReport report = (AddressReport)this.reportModelCache.remove(address);
            if (report != null) {
               result = true;
            }
         }
      } 
      
      return result;
   }
   
   /**
    * Blank addresses return null without touching the map.
    */
   private AddressReport getCachedReportModel(String address) {
      AddressReport report;
      if (TextValidator.isBlank(address)) {
         report = null;
      } else {
         synchronized (this.reportModelCache) {
            report = (AddressReport)this.reportModelCache.get(address);
         }
         
         if ((DEBUG) && (report != null)) {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("getReportModelFromCache(), hit cache : ");
            localStringBuilder.append(report.address);
            LogFileManager.clearLogs();
         }
      }
      
      return report;
   }
   
   /**
    * A null listener is ignored; otherwise onFailure runs directly on the main thread or is posted
    * there.
    */
   private void notifyReportNumberFailure(final ReportNumberListener listener) {
      if (listener != null) {
         if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onFailure();
         } else {
            TApplication.getInstance().getHandler().post(new ReportNumberFailureNotifier(this, listener));
         }
      }
   }
   
   /**
    * Same delivery rule as notifyReportNumberFailure, for the category and refresh callback.
    */
   public final void notifyCategoryUpdateFailure(final AddressReport report, final ReportNumberCallback listener) {
      if (listener != null) {
         if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onFailure();
         } else {
            TApplication.getInstance().getHandler().post(new CategoryUpdateFailureNotifier(this, listener, report));
         }
      }
   }
   
   /**
    * ManagerHolder is initialized on the first call, which builds the manager and starts its two
    * loader threads.
    */
   public static UserReportNumberInfoManager getInstance() {
      return ManagerHolder.INSTANCE;
   }
}
