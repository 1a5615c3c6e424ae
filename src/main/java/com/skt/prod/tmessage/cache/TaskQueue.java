/*
 * Single-worker task queue whose constructor starts the consuming thread at once. enqueue skips a
 * task that is already waiting, compared with equals, and wakes the worker.
 */
package com.skt.prod.tmessage.cache;

import java.util.ArrayList;

final class TaskQueue {
  final ArrayList tasks = new ArrayList();
  final Thread worker;
  
  public TaskQueue() {
    this.worker = new Thread(new QueueWorker(this));
    this.worker.start();
  }
  
  public final void enqueue(Runnable task) {
    synchronized (this.tasks) {
      if (!this.tasks.contains(task)) {
        this.tasks.add(task);
        this.tasks.notify();
      }
    }
  }
}
