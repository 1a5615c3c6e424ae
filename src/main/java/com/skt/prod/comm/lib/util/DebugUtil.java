/*
 * Logs the process's Java heap use and allocated native heap at debug level.
 */
package com.skt.prod.comm.lib.util;

import android.os.Debug;
import android.util.Log;

public final class DebugUtil {

    private static final String TAG = "DebugUtil";

    private DebugUtil() {
    }

    /**
     * Logs the heap use of the process.
     */
    public static void printStatus() {
        final Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free memory; all three figures are bytes.
        Log.d(TAG, "heap used " + (runtime.totalMemory() - runtime.freeMemory()) + " / max " + runtime.maxMemory()
                + ", native " + Debug.getNativeHeapAllocatedSize());
    }
}
