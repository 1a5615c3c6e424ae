/*
 * Posted by notifyCategoryUpdateFailure when the caller is not on the main looper, so the
 * callback's onFailure runs on the application handler's thread; run reads only the listener.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.model.AddressReport;

final class CategoryUpdateFailureNotifier implements Runnable {

    final UserReportNumberInfoManager manager;
    final ReportNumberCallback listener;
    final AddressReport report;

    CategoryUpdateFailureNotifier(UserReportNumberInfoManager userreportnumberinfomanager, ReportNumberCallback reportnumbercallback, AddressReport addressreport)
    {
        super();
        manager = userreportnumberinfomanager;
        listener = reportnumbercallback;
        report = addressreport;
    }

    @Override
    public final void run()
    {
        listener.onFailure();
    }
}
