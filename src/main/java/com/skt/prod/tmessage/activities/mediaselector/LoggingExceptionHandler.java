/*
 * Uncaught-exception handler that prints the stack trace of any non-null throwable.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    final ThumbnailManager loader;

    LoggingExceptionHandler(ThumbnailManager loader) {
        this.loader = loader;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
