package com.skt.prod.tmessage.business;

// Takes queued tasks in order and runs each one after a fixed delay
final class TaskQueueRunner implements Runnable {
   final TaskQueue queue;
   // Set instead of queue when the runner serves TaskQueue2 (see runLatestOnly)
   final TaskQueue2 owner;

   TaskQueueRunner(TaskQueue queue) {
      this.queue = queue;
      this.owner = null;
   }

   TaskQueueRunner(TaskQueue2 owner) {
      this.owner = owner;
      this.queue = null;
   }

   @Override
   public final void run() {
      if(this.owner != null) {
         runLatestOnly();
         return;
      }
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

    // TaskQueue2: after each delay only the oldest queued task runs and the rest are dropped
    private void runLatestOnly() {
        while (true) {
            Runnable task = null;

            synchronized (owner.queue) {
                int size = owner.queue.size();
                // The worker waits only when the queue is empty. Producers must add under the
                // queue lock and call notify on it, or a waiting worker never wakes. A wakeup that
                // finds the queue empty runs nothing and loops.
                if (size == 0) {
                    try {
                        owner.queue.wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }

            try {
                // Gives 3000 ms for more tasks to arrive; interrupts are ignored.
                Thread.sleep(owner.delayMs);
            } catch (InterruptedException e) {
                // ignore
            }

            // Run only the oldest queued task and drop the rest
            synchronized (owner.queue) {
                if (owner.queue.size() > 0) {
                    task = (Runnable) owner.queue.remove(0);
                    owner.queue.clear();
                }
            }

            if (task != null) {
                // Runs outside the lock, so producers can keep adding while it executes. If three
                // tasks are queued within one delay, only the first runs.
                task.run();
            }
        }
    }
}
