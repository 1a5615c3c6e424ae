/*
 * Holds the single DebugLogReporter, created on the first getInstance call.
 */
package com.skt.prod.tmessage.business;

final class DebugLogReporterHolder
{
    static final DebugLogReporter INSTANCE = new DebugLogReporter();
}
