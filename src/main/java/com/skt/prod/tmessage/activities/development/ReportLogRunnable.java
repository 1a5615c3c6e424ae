/*
 * The worker-thread body for the report test. It reports logs for the listener's activity, then
 * closes the log files once reporting returns.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.comm.lib.util.LogFileManager;

final class ReportLogRunnable implements Runnable {
    final ReportLogClickListener parent;

    ReportLogRunnable(ReportLogClickListener reportLogClickListener) {
        this.parent = reportLogClickListener;
    }

    @Override
    public final void run() {
        TDevelopmentReportDebugLogTestActivity.reportLogs(this.parent.activity);
        LogFileManager.closeLogs();
    }
}
