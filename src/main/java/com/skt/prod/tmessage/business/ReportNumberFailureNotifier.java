/*
 * Posted by notifyReportNumberFailure so a lookup failure seen off the main looper reaches the
 * listener on the handler's thread.
 */
package com.skt.prod.tmessage.business;

final class ReportNumberFailureNotifier implements Runnable {

    final UserReportNumberInfoManager manager;
    final ReportNumberListener listener;

    ReportNumberFailureNotifier(UserReportNumberInfoManager userreportnumberinfomanager, ReportNumberListener reportnumberlistener)
    {
        super();
        manager = userreportnumberinfomanager;
        listener = reportnumberlistener;
    }

    @Override
    public final void run()
    {
        listener.onFailure();
    }
}
