package com.skt.prod.tmessage.business;

// Takes queued tasks in order and runs each one after a fixed delay
final class TaskQueueRunner implements Runnable {
   final TaskQueue queue;

   TaskQueueRunner(TaskQueue queue) {
      this.queue = queue;
   }

   @Override
   public final void run() {
      while(true) {
         Runnable task;
         synchronized(this.queue.pending) {
            if(this.queue.pending.size() == 0) {
               try {
                  this.queue.pending.wait();
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }

            // Size is checked again because wait can return on interrupt with nothing added.
            if(this.queue.pending.size() > 0) {
               task = (Runnable)this.queue.pending.remove(0);
            } else {
               task = null;
            }
         }

         // Tasks run outside the lock, so producers can enqueue during the one-second delay and
         // the run.
         if(task != null) {
            try {
               Thread.sleep(this.queue.delayMs);
            } catch (InterruptedException e) {
            }

            task.run();
         }
      }
   }
}
