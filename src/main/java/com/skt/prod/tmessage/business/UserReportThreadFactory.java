/*
 * Names each executor thread after the manager; priority and daemon status follow Thread defaults,
 * taken from the thread that creates it.
 */
package com.skt.prod.tmessage.business;

import java.util.concurrent.ThreadFactory;

final class UserReportThreadFactory implements ThreadFactory {

   final UserReportNumberInfoManager manager;

   UserReportThreadFactory(UserReportNumberInfoManager userreportnumberinfomanager)
   {
        manager = userreportnumberinfomanager;
   }

   @Override
   public final Thread newThread (Runnable r)
   {
        return new Thread(r, "TUserReportNumberInfoManager");
   }
}
