/*
 * Keeps one TaskQueue, so the queue's worker thread starts as soon as the shared instance is
 * created.
 */
package com.skt.prod.tmessage.business;

// Background task runner
public final class BackgroundTaskManager {
   private static String unusedEmptyString = "";
   public TaskQueue taskQueue = null;

   BackgroundTaskManager() {
      this.taskQueue = new TaskQueue();
   }

   public static BackgroundTaskManager getInstance() {
      return BackgroundTaskManagerHolder.instance;
   }

}
