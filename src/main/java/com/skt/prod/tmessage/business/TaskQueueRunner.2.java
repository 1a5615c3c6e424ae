package com.skt.prod.tmessage.business;

final class TaskQueueRunner implements Runnable {
    final TaskQueue2 owner;

    TaskQueueRunner(TaskQueue2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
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
