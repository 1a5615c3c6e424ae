/*
 * Runs manager.updateUserCategory in doInBackground so the server merge, database save and cache
 * update stay off the caller's thread; onPostExecute maps the Boolean to onSuccess with the same
 * report object, now updated in place, or onFailure. A null listener gets nothing.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.model.AddressReport;

final class SetUserCategoryTask extends ConfigurableTask
{

    final UserReportNumberInfoManager manager;
    final AddressReport report;
    final UserReportCategory category;
    /**
     * Passed to updateUserCategory as the category id, which is stored in report.reportCategory.
     */
    final long time;
    final ReportNumberCallback listener;

    SetUserCategoryTask(UserReportNumberInfoManager userreportnumberinfomanager, AddressReport addressreport, UserReportCategory reportcategory, long l, ReportNumberCallback reportnumbercallback)
    {
        super();
        manager = userreportnumberinfomanager;
        report = addressreport;
        category = reportcategory;
        time = l;
        listener = reportnumbercallback;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return Boolean.valueOf(manager.updateUserCategory(report, category, time));
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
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
