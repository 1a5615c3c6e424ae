/*
 * Holds the one ErrorReporter, which class initialization creates lazily and thread-safely.
 */
package com.skt.prod.tmessage.storage;

final class ErrorReporterHolder {

    static final ErrorReporter INSTANCE = new ErrorReporter();
}
