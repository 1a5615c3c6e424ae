/*
 * Deletes aged files, log records and cached url data. cleanAll wipes every listed directory and
 * all log records on the caller's thread. cleanDaily starts a trimming pass on a new thread when
 * the yyyyMMdd date stored in preferences by CacheCleanTask differs from today's. clearCacheNow
 * empties just the temp and cache directories, synchronously.
 */
package com.skt.prod.tmessage.business;

import android.text.format.DateUtils;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.dao.DevLogDao;
import com.skt.prod.tmessage.database.dao.SmishingUrlDao;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.File;

public final class CacheCleaner {

    private static String tag = "";
    
    public static void cleanAll() {
        
        cleanCache(true);
        
    }

    public static void cleanDaily() {
        
        String today = DateUtils2.formatMillis(System.currentTimeMillis(), "yyyyMMdd");     
        String lastDate = AppPreferences.getInstance().getString("preference_key_cache_delete_last_dt", "");
                
        // Comparing day strings means the first call after midnight triggers the pass, whatever
        // time the previous pass ran. An empty stored date, before any clean, also triggers it.
        if (!today.equals(lastDate)) {

            MessageSyncManager.getInstance().requestSync();
            
            Runnable task = new CacheCleanTask(today);
            Thread thread = new Thread(task);
            thread.start();
            
        }
        
    }
    
    public static void clearCacheNow() {
        
        // clean cache
        deleteFilesOlderThan(StoragePaths2.TEMP_DIR, -1);
        deleteFilesOlderThan(StoragePaths2.CACHE_DIR, -1);

    }
    
    /**
     * With includeAll true, -1 is passed everywhere, which deletes without any age check. With
     * false, recent data is kept using the ages below.
     */
    static void cleanCache(boolean includeAll) {
        
        if (includeAll) {

            // clean cache
            deleteFilesOlderThan(StoragePaths2.TEMP_DIR, -1);
            deleteFilesOlderThan(StoragePaths2.CACHE_DIR, -1);
            
            deleteFilesOlderThan(StoragePaths2.IMAGE_DIR, -1);
            deleteFilesOlderThan(StoragePaths2.PROFILE_THUMBNAIL_DIR, -1);
            deleteFilesOlderThan(StoragePaths2.ATTACHMENT_DIR, -1);
            
            deleteFilesOlderThan(StoragePaths2.DRAFT_DIR, -1);
            
            deleteRecordsOlderThan(-1);
        
        } else {
            
            // clean cache
            long threeDays = DateUtils.DAY_IN_MILLIS * 2;

            // Ages are in milliseconds. Temp files older than two days, cache files older than
            // thirty days and log records older than four days are removed.
            long oneWeek = DateUtils.DAY_IN_MILLIS * 30;
            deleteFilesOlderThan(StoragePaths2.TEMP_DIR, threeDays);
            deleteFilesOlderThan(StoragePaths2.CACHE_DIR, oneWeek);

            deleteRecordsOlderThan(DateUtils.DAY_IN_MILLIS*4);
            SmishingUrlDao.deleteInBackground();
            
            BlockListManager.refresh();
            BlockListManager.cleanup();
        }
        
    }
    
    /**
     * Only files directly inside path are checked; subdirectories and their contents are left
     * alone. A period of -1 or less deletes every file. Otherwise a file goes when its age exceeds
     * period: with two days, a file last modified three days ago is deleted and one modified
     * yesterday is kept.
     */
    private static void deleteFilesOlderThan(String path, long period) {

        if (TextValidator.isBlank(path)) {
            return;
        }
        
        File dir = new File(path);

        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();

        if (files == null || files.length <= 0) {
            return;
        }
        
        for (File file : files) {

            if (file == null) {
                continue;
            }
            
            if (!file.exists()) {
                continue;
            }

            if (file.isDirectory()) {
                continue;
            }

            if (period <= -1) {
                file.delete();
                continue;
            }
            
            if (System.currentTimeMillis() - file.lastModified() > period) {
                file.delete();
            }
            
        }
        
    }

    /**
     * A period of -1 or less becomes a cutoff of 0 for DevLogDao.deleteOlderThan. Otherwise the
     * cutoff is now minus period, for example four days before the current time.
     */
    private static void deleteRecordsOlderThan(long period) {

        if (period <= -1) {
            DevLogDao.deleteOlderThan(0);
        } else {
            long targetDate = System.currentTimeMillis() - period;
            DevLogDao.deleteOlderThan(targetDate);
        }
    }
    
}
