/*
 * Background cleaning step started by CacheCleaner.cleanDaily. The date is saved only after
 * cleanCache(false) returns, so a clean that throws leaves the day unmarked.
 */
package com.skt.prod.tmessage.business;

final class CacheCleanTask implements Runnable {
    
    final String date;
    
    CacheCleanTask(String date) {
        this.date = date;
    }
    
    @Override
    public final void run() {
        
        CacheCleaner.cleanCache(false);

        // save today
        AppPreferences.getInstance().set("preference_key_cache_delete_last_dt", date);
    }
}
