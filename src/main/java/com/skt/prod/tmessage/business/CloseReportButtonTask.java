/*
 * Runs closeReportButton2 through ConfigurableTask so the database save happens in doInBackground;
 * the resulting Boolean reaches onPostExecute, which does nothing with it, so callers of
 * requestCloseReportButton get no outcome.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.model.AddressReport;

final class CloseReportButtonTask extends ConfigurableTask
{

    final UserReportNumberInfoManager manager;
    final AddressReport report;
    final boolean closed;

    CloseReportButtonTask(UserReportNumberInfoManager userreportnumberinfomanager, AddressReport addressreport, boolean flag)
    {
        super();
        manager = userreportnumberinfomanager;
        report = addressreport;
        closed = flag;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return Boolean.valueOf(manager.closeReportButton2(report, closed));
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
    }
}
