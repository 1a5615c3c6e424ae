package com.skt.prod.tmessage.activities.search;

/**
 * 결과 수 콜백 전달
 * ResultCountCallback - 결과 수 콜백 전달
 */
final class ResultCountCallback implements Runnable {
    final ResultCountTask task;

    ResultCountCallback(ResultCountTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Runs on the application handler; with no listener set at that time the count is dropped.
        if (task.listener != null) {
            task.listener.onCount(task.count);
        }
    }
}
