/*
 * Runs loadUserCategoryList on the dedicated thread the manager's constructor starts, keeping the
 * category fetch and database load off the caller.
 */
package com.skt.prod.tmessage.business;

final class CategoryListLoadTask implements Runnable {

   final UserReportNumberInfoManager manager;

   CategoryListLoadTask(UserReportNumberInfoManager userreportnumberinfomanager)
   {
        super();
        manager = userreportnumberinfomanager;
   }

   @Override
   public final void run()
   {
        manager.loadUserCategoryList();
   }
}
