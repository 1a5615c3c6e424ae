/*
 * One server lookup for one formatted number, shared by every listener that joins before it
 * finishes. run fetches on the manager's executor thread, then under the lock copies the
 * listeners, marks itself done and drops its pendingRequests entry, and posts a ListenerNotifyTask
 * with the result. Once done is set addListener returns false, which tells requestReportNumber to
 * start a new task.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.AddressReport;

import java.util.ArrayList;

final class ReportNumberFetchTask implements Runnable {
   /**
    * Guards listeners and done, so a listener is either in the snapshot or refused, not lost
    * between them.
    */
   private final Object lock = new Object();
   private final ArrayList listeners = new ArrayList();
   private boolean done = false;
   private final String number;

   ReportNumberFetchTask(String paramString) {
      this.number = paramString;
   }

   final boolean addListener(ReportNumberListener paramListener) {
      boolean result = false;
      if (paramListener != null) {
         synchronized (this.lock) {
            if (!done) {
               listeners.add(paramListener);
               result = true;
            }    
         }
      }  
      
      return result;
   }

   @Override
   public final void run() {
      AddressReport report = UserReportNumberInfoManager.getInstance().fetchReportNumber(this.number);
      // Snapshot handed to the posted task; once done is set the original list receives no more
      // entries.
      ArrayList localArrayList = new ArrayList();
      synchronized (this.lock) {
         if (!TextValidator.isEmpty(this.listeners)) {
            localArrayList.addAll(this.listeners);
         }  
         
         done = true;
         UserReportNumberInfoManager.getInstance().pendingRequests.remove(this.number);
      }      
      TApplication.getInstance().getHandler().post(new ListenerNotifyTask(this, report, localArrayList));
   }
}
