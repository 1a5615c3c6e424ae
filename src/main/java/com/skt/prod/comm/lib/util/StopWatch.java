/*
 * Measures elapsed wall-clock time and the current thread's CPU time from a mark set by start,
 * which has to run before describe or lap.
 */
package com.skt.prod.comm.lib.util;

import android.os.Debug;

import java.util.Locale;

public final class StopWatch {
    private long startNanos;
    private long startCpuNanos;

    public StopWatch() {
    }

    /**
     * The byte argument is ignored; it only selects the constructor that starts timing at once.
     */
    public StopWatch(byte unused) {
        start();
    }

    public final void start() {
        startNanos = System.nanoTime();
        startCpuNanos = Debug.threadCpuTimeNanos();
    }

    public final String describe() {
        double millisTaken = (System.nanoTime() - startNanos) / 1e6;
        double cpuMillisTaken = (Debug.threadCpuTimeNanos() - startCpuNanos) / 1e6;
        return String.format(Locale.getDefault(), "%5.2fms(%5.2fms)", millisTaken, cpuMillisTaken);
    }

    /**
     * Resets the mark and reports wall time only, so successive laps give the time between calls.
     */
    public final String lap() {
        final long oldStartNanos = startNanos;
        start();
        final double millisTaken = (System.nanoTime() - oldStartNanos) / 1e6;
        return "" + String.format(Locale.getDefault(), "%5.2fms", millisTaken);
    }
}
