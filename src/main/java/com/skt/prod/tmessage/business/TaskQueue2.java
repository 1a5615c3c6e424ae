/*
 * Task queue that creates its list and starts a worker thread running TaskQueueRunner over it as
 * soon as it is constructed.
 */
package com.skt.prod.tmessage.business;

import java.util.ArrayList;

final class TaskQueue2 {
    final int delayMs = 3000;
    final ArrayList queue;
    final Thread worker;

    public TaskQueue2() {
        queue = new ArrayList();
        worker = new Thread(new TaskQueueRunner(this));
        // Started last, after queue is assigned. Thread.start makes those earlier writes visible
        // to the worker thread.
        worker.start();
    }
}
