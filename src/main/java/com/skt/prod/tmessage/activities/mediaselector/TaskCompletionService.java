/*
 * Completion service over the given executor that keeps a reference to that executor.
 * CompletionPoller uses it to stop polling once the executor has terminated.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;

final class TaskCompletionService extends ExecutorCompletionService<LoadTask> {
    final ExecutorService executor;
    final ThumbnailManager loader;

    public TaskCompletionService(ThumbnailManager loader, ExecutorService executorService) {
        super(executorService);
        this.loader = loader;
        this.executor = executorService;
    }
}
