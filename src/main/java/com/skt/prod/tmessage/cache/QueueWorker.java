/*
 * Endless consumer loop for a TaskQueue: it waits on the task list while it is empty, removes the
 * oldest task under the lock, runs it outside the lock, then sleeps one second before the next
 * one.
 */
package com.skt.prod.tmessage.cache;

final class QueueWorker implements Runnable {
  final TaskQueue taskQueue;
  
  QueueWorker(TaskQueue queue) {
    this.taskQueue = queue;
  }

  @Override
  public final void run() {
    while (true) {
      final Runnable task;
      synchronized (this.taskQueue.tasks) {
        if (this.taskQueue.tasks.size() == 0) {
          try {
            this.taskQueue.tasks.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // Checked again because wait can return on interrupt or spuriously while the list is still
        // empty.
        if (this.taskQueue.tasks.size() > 0) {
          task = (Runnable) this.taskQueue.tasks.remove(0);
        } else {
          task = null;
        }
      }
      
      if (task != null) {
        // An exception thrown by a task ends the loop and the thread.
        task.run();
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
