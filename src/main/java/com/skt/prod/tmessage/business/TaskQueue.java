/*
 * Holds a pending list of Runnables and, on construction, starts one worker thread that runs them
 * in order through TaskQueueRunner.
 */
package com.skt.prod.tmessage.business;

import java.util.ArrayList;

public final class TaskQueue {
   /**
    * Milliseconds the worker sleeps before each task it runs.
    */
   final int delayMs = 1000;
   /**
    * The worker waits on this list's monitor, so an adder must synchronize on it and call notify
    * to wake the worker.
    */
   public final ArrayList pending;
   final Thread worker;

   public TaskQueue() {
      this.pending = new ArrayList();
      this.worker = new Thread(new TaskQueueRunner(this));
      this.worker.start();
   }
}
