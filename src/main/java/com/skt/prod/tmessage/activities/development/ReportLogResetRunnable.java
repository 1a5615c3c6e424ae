/*
 * Sets the report test's start button back to its start label. The update is skipped once the
 * activity is finishing, so no view of a closing screen is touched.
 */
package com.skt.prod.tmessage.activities.development;

final class ReportLogResetRunnable implements Runnable {
    final TDevelopmentReportDebugLogTestActivity activity;

    ReportLogResetRunnable(TDevelopmentReportDebugLogTestActivity tDevelopmentReportDebugLogTestActivity) {
        this.activity = tDevelopmentReportDebugLogTestActivity;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            this.activity.startButton.setText("시작");
        }
    }
}
