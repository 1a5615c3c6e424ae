/*
 * Single-thread FIFO executor: its thread starts in the constructor, and enqueue appends a task
 * and wakes that thread.
 */
package com.skt.prod.tmessage.business.stat;

import java.util.ArrayList;

public final class TaskQueue
{
  final ArrayList tasks = new ArrayList();
  final Thread thread = new Thread(new TaskLoop(this));

  public TaskQueue()
  {
    this.thread.start();
  }

  public final void enqueue(Runnable paramRunnable)
  {
    synchronized (this.tasks)
    {
      this.tasks.add(paramRunnable);
      // Only the loop thread ever waits on this list, so notify is enough to wake it.
      this.tasks.notify();
      return;
    }
  }
}
