/*
 * Hands one fetch result to a listener snapshot taken by ReportNumberFetchTask: a non-null report
 * goes to each listener's onSuccess, a null report to each onFailure. It runs on the application
 * handler's thread because the fetch task posts it there.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.model.AddressReport;

import java.util.ArrayList;

final class ListenerNotifyTask implements Runnable
{
   final ReportNumberFetchTask task;
   final AddressReport report;
   final ArrayList listeners;
   
   ListenerNotifyTask(ReportNumberFetchTask task, AddressReport report, ArrayList listeners)
   {
        this.task = task;
        this.report = report;
        this.listeners = listeners;
   }
   
   @Override
   public final void run() {
      if (this.report != null) {
         for (ReportNumberListener listener : (ArrayList<ReportNumberListener>) this.listeners) {
            listener.onSuccess(this.report);
         }  
      } else {  
         for (ReportNumberListener listener : (ArrayList<ReportNumberListener>) this.listeners) {
            listener.onFailure();
         }  
      }
   }
}
