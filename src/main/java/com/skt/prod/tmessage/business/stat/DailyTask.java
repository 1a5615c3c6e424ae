/*
 * Runnable that sends the daily statistics report, but only when an auth key exists. The report
 * covers the last 24 hours of the shared log batch. On success, it drops timestamps from before
 * today, schedules the next report alarm with a fresh random delay, and writes the batch to disk
 * on this thread. A settings log report is then sent whatever the daily report's result was.
 */
package com.skt.prod.tmessage.business.stat;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.network.api.AuthManager;
import com.skt.prod.tmessage.report.DailyStatReport;
import com.skt.prod.tmessage.report.SettingLogReport;

import java.util.ArrayList;
import java.util.Iterator;

public final class DailyTask
  implements Runnable
{
  final StatReporter reporter;

  public DailyTask(StatReporter paramStatReporter)
  {
    this.reporter = paramStatReporter;
  }

  public final void run()
  {
    AuthManager.getInstance();
    if (!AuthManager.hasAuthKey())
      return;
    // 86,400,000 ms is 24 hours, so the window starts exactly one day before now.
    long since = System.currentTimeMillis() - 86400000L;
    DailyStatReport localDailyStatReport = new DailyStatReport(since, StatReporter.currentLog);
    // A result code of 0 is taken as success; on any other code, the entries stay in the batch and
    // no new alarm is set here.
    if (localDailyStatReport.executeRequest().code == 0)
    {
      // drop timestamps from before today once they were reported
      if (!TextValidator.isEmpty(StatReporter.currentLog.entries))
      {
        // Old entries are gathered into a separate list and removed afterwards, because removing
        // them while iterating would throw ConcurrentModificationException.
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator = StatReporter.currentLog.entries.iterator();
        while (localIterator.hasNext())
        {
          Long localLong = (Long)localIterator.next();
          long timestamp = localLong.longValue();
          long todayStart = DateUtils2.startOfDayMillis();
          if (timestamp < todayStart)
            localArrayList.add(localLong);
        }
        StatReporter.currentLog.entries.removeAll(localArrayList);
      }
      // Passing true makes the scheduler draw and store a new random delay, so each day's report
      // time varies within the configured window.
      StatReporter.getInstance().scheduleReport(true);
      StatReporter localStatReporter = this.reporter;
      // Passing false writes the trimmed batch synchronously on this thread instead of queuing a
      // save.
      localStatReporter.flushLog(false);
    }
    SettingLogReport localSettingLogReport = new SettingLogReport();
    localSettingLogReport.executeSerialOrParallel(false, null);
  }
}
