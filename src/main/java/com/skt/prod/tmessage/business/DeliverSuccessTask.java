/*
 * A Runnable that LoadWorker posts to the application handler after a successful decode. It hands
 * the drawable to the task's callback on that handler's thread, and the callback then checks again
 * that the request is still current.
 */
package com.skt.prod.tmessage.business;

import android.graphics.drawable.BitmapDrawable;

final class DeliverSuccessTask implements Runnable {
    // 필드
    final LoadWorker worker;
    final LoadTask task;
    final BitmapDrawable drawable;
    // 생성자
    DeliverSuccessTask(LoadWorker worker, LoadTask task, BitmapDrawable drawable) {
        super();
        this.worker = worker;
        this.task = task;
        this.drawable = drawable;
    }
    // 가상 함수
    @Override
    public final void run() {
        task.callback.onLoaded(task.request, drawable);
    }
}
