/*
 * Background thread that moves developer log entries from the shared bounded queue into the
 * database, one at a time.
 */
package com.skt.prod.tmessage.business.stat;

import com.skt.prod.tmessage.business.stat.model.LogEntry;
import com.skt.prod.tmessage.database.dao.DevLogDao;

import java.util.concurrent.BlockingQueue;

final class LogWriterThread extends Thread
{
  private final BlockingQueue queue;

  public LogWriterThread(BlockingQueue paramBlockingQueue)
  {
    this.queue = paramBlockingQueue;
  }

  public final void run()
  {
    while (true)
    {
      try
      {
        // take blocks until an entry is available. An interruption is only printed and the loop
        // continues, so the thread never exits.
        LogEntry localLogEntry = (LogEntry)this.queue.take();
        DevLogDao.insert(localLogEntry);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
  }
}
