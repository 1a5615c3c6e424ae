/*
 * Posted by requestReportNumber when a fresh cached report is found off the main looper, so
 * onSuccess runs on the application handler's thread.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.model.AddressReport;

final class ReportNumberSuccessNotifier implements Runnable {

    final UserReportNumberInfoManager manager;
    final ReportNumberListener listener;
    final AddressReport report;

    ReportNumberSuccessNotifier(UserReportNumberInfoManager userreportnumberinfomanager, ReportNumberListener reportnumberlistener, AddressReport addressreport)
    {
        super();
        manager = userreportnumberinfomanager;
        listener = reportnumberlistener;
        report = addressreport;
    }

    @Override
    public final void run()
    {
        listener.onSuccess(report);
    }
}
