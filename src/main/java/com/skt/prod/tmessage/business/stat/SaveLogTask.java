/*
 * Runnable that writes the shared log batch to disk when run on the reporter's worker queue.
 */
package com.skt.prod.tmessage.business.stat;

final class SaveLogTask
  implements Runnable
{
  final StatReporter reporter;

  SaveLogTask(StatReporter paramStatReporter)
  {
    this.reporter = paramStatReporter;
  }

  public final void run()
  {
    StatStorage.saveLog(StatReporter.currentLog);
  }
}
