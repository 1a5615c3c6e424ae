/*
 * Runnable run on the reporter's worker that loads the stored log batch into the shared static
 * field. When nothing could be loaded, it substitutes an empty batch.
 */
package com.skt.prod.tmessage.business.stat;

import com.skt.prod.tmessage.business.stat.model.LogBatch;

final class LoadLogTask
  implements Runnable
{
  final StatReporter reporter;

  LoadLogTask(StatReporter paramStatReporter)
  {
    this.reporter = paramStatReporter;
  }

  public final void run()
  {
    StatReporter.currentLog = StatStorage.loadLog();
    // A missing or unreadable file, or a stored null, leaves currentLog empty rather than null.
    if (StatReporter.currentLog == null)
      StatReporter.currentLog = new LogBatch();
  }
}
