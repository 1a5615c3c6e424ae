/*
 * Feeds runnables straight into each queue's list while holding that list's monitor, then calls
 * notify to wake a thread waiting on it. Each runnable records its name in a synchronized list and
 * counts down a latch. The test waits on the latch with a timeout before comparing the names. For
 * TaskQueue2 it also sleeps 300 ms after the first task, giving later tasks time to show up, and
 * checks that the queue has been emptied.
 */
package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The one TaskQueueRunner serves both queues: TaskQueue runs every task, TaskQueue2 only the oldest of a burst. */
public class TaskQueueRunnerTest {

    /**
     * The name is added before countDown, so a thread released by the latch already sees it in the
     * list.
     */
    private static Runnable record(final List<String> ran, final String name, final CountDownLatch done) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
                done.countDown();
            }
        };
    }

    @Test
    public void taskQueueRunsEveryTaskInOrder() throws Exception {
        TaskQueue queue = new TaskQueue();
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(2);
        // notify must be called while holding the list's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (queue.pending) {
            queue.pending.add(record(ran, "a", done));
            queue.pending.add(record(ran, "b", done));
            queue.pending.notify();
        }
        // await's result is ignored; on timeout, the list comparison shows what did run.
        done.await(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("a", "b"), ran);
    }

    @Test
    public void taskQueue2RunsOnlyTheOldestOfABurst() throws Exception {
        // Three tasks are added under one lock hold, forming a single burst.
        TaskQueue2 queue = new TaskQueue2();
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(1);
        synchronized (queue.queue) {
            queue.queue.add(record(ran, "first", done));
            queue.queue.add(record(ran, "second", done));
            queue.queue.add(record(ran, "third", done));
            queue.queue.notify();
        }
        // The latch counts one, since only the oldest task is expected to run; the wait allows six
        // seconds.
        done.await(6, TimeUnit.SECONDS);
        // A further 300 ms lets a run of the second or third task appear in ran before the check.
        Thread.sleep(300);
        assertEquals(Collections.singletonList("first"), ran);
        synchronized (queue.queue) {
            // The queue must be empty, so the two later tasks were dropped rather than left
            // waiting.
            assertEquals(0, queue.queue.size());
        }
    }
}
