/*
 * Runnable that appends the current time in milliseconds to the shared log batch's entry list,
 * silently ignoring any exception, such as the batch still being null before loading.
 */
package com.skt.prod.tmessage.business.stat;

import java.util.ArrayList;

public final class AddTimestampTask
  implements Runnable
{
  final StatReporter reporter;

  public AddTimestampTask(StatReporter paramStatReporter)
  {
    this.reporter = paramStatReporter;
  }

  public final void run()
  {
    try
    {
      ArrayList localArrayList = StatReporter.currentLog.entries;
      Long localLong = Long.valueOf(System.currentTimeMillis());
      localArrayList.add(localLong);
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
