/*
 * A Runnable that LoadWorker posts to the application handler when a load fails or its view has
 * been rebound. It tells the task's callback to show its placeholder or clear the image.
 */
package com.skt.prod.tmessage.business;

final class DeliverFailureTask implements Runnable {
    // 필드
    final LoadWorker worker;
    final LoadTask task;
    // 생성자
    DeliverFailureTask(LoadWorker worker, LoadTask task) {
        super();
        this.worker = worker;
        this.task = task;
    }
    // 가상 함수
    @Override
    public final void run() {
        task.callback.showPlaceholder();
    }
}
