/*
 * Body of the TaskQueue thread: it waits on the owner's task list, takes tasks from the front one
 * at a time, and runs each one. It never exits.
 */
package com.skt.prod.tmessage.business.stat;

final class TaskLoop
  implements Runnable
{
  final TaskQueue owner;

  TaskLoop(TaskQueue paramTaskQueue)
  {
    this.owner = paramTaskQueue;
  }

  public final void run()
  {
    while (true)
    {
      Runnable localRunnable = null;
      synchronized (this.owner.tasks)
      {
        if (this.owner.tasks.size() == 0)
        {
          try
          {
            this.owner.tasks.wait();
          }
          catch (InterruptedException localInterruptedException)
          {
          }
        }
        // The size is checked again because wait can return on an interrupt or a spurious wakeup
        // with the list still empty.
        if (this.owner.tasks.size() > 0)
          localRunnable = (Runnable)this.owner.tasks.remove(0);
      }
      // the task runs outside the lock
      if (localRunnable != null)
        localRunnable.run();
    }
  }
}
