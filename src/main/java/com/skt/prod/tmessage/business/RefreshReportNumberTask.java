/*
 * Runs manager.refreshReportNumber, which removes the user's report for the number on the server,
 * in doInBackground, then turns the Boolean result into a callback. The report object passed in is
 * updated in place, so onSuccess receives that same object with its status reset and fresh counts.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.model.AddressReport;

public final class RefreshReportNumberTask extends ConfigurableTask
{

    final UserReportNumberInfoManager manager;
    final AddressReport report;
    final ReportNumberCallback listener;

    public RefreshReportNumberTask(UserReportNumberInfoManager userreportnumberinfomanager, AddressReport addressreport, ReportNumberCallback reportnumbercallback)
    {
        super();
        manager = userreportnumberinfomanager;
        report = addressreport;
        listener = reportnumbercallback;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return Boolean.valueOf(manager.refreshReportNumber(report));
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // A null listener makes the result go unreported; the work has already been saved by then.
        Boolean boolean1 = (Boolean)obj;
        if(listener != null)
        {
            if(boolean1.booleanValue())
            {
                listener.onSuccess(report);
            } else
            {
                listener.onFailure();
            }
        }
    }
}
