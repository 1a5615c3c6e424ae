package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.dao.UserReportNumberDao;
import com.skt.prod.tmessage.model.AddressReport;

import java.util.ArrayList;

/**
 * Copies every saved report from the database into the memory cache at startup, then marks the
 * cache ready.
 */
final class CacheInitTask implements Runnable {

   final UserReportNumberInfoManager manager;

   CacheInitTask(UserReportNumberInfoManager userreportnumberinfomanager)
   {
        manager = userreportnumberinfomanager;
   }

   @Override
   public final void run()
   {
        long l = System.currentTimeMillis();
        ArrayList arraylist = UserReportNumberDao.getAll();
        // Holds the categoryMap lock while filling, so category reads wait until the load is
        // done. With no saved reports the cache is ready at once, empty, and reports fetched later
        // are kept in it.
        synchronized (manager.categoryMap)
        {
            if (!TextValidator.isEmpty(arraylist))
            {
                for (AddressReport report : (ArrayList<AddressReport>) arraylist)
                {
                    manager.cacheReportModel(report);
                }
            }
            manager.cacheReady = true;
            if (UserReportNumberInfoManager.DEBUG)
            {
                String s = UserReportNumberInfoManager.TAG;
                (new StringBuilder("Cache initialized finished ")).append(System.currentTimeMillis() - l);
                LogFileManager.rotateLogs();
            }
        }
        // Listeners are notified on the main thread, after cacheReady is already true.
        TApplication.getInstance().getHandler().post(new CacheInitCallbackTask(this));
   }
}
