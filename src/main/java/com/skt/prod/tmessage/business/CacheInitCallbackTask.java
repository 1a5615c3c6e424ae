/*
 * Posted to the application handler by CacheInitTask once saved reports are in memory; it calls
 * onReady on each entry of the manager's userCategoryList, then empties that list so each entry is
 * notified once.
 */
package com.skt.prod.tmessage.business;

import java.util.ArrayList;

final class CacheInitCallbackTask implements Runnable {
   final CacheInitTask task;
   CacheInitCallbackTask(CacheInitTask cacheInitTask)
   {
        task = cacheInitTask;
   }
   @Override
   public final void run()
   {
        for (OnCacheReadyListener oncachereadylistener : (ArrayList<OnCacheReadyListener>) task.manager.userCategoryList)
        {
            oncachereadylistener.onReady();
        }
        task.manager.userCategoryList.clear();
   }
}
