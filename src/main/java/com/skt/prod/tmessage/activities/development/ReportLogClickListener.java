/*
 * Toggles the debug-log report test on throttled taps, using the start button's own label as the
 * record of whether the test is running.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class ReportLogClickListener extends ThrottledClickListener {
    final TDevelopmentReportDebugLogTestActivity activity;

    ReportLogClickListener(TDevelopmentReportDebugLogTestActivity tDevelopmentReportDebugLogTestActivity) {
        this.activity = tDevelopmentReportDebugLogTestActivity;
    }

    @Override
    public final void onThrottledClick(View view) {
        // When the label shows the start text, the report runs on a named worker thread and the
        // label switches to the stop text. Otherwise the test is stopped and the label is reset.
        if ("시작".equals(this.activity.startButton.getText())) {
            new Thread(new ReportLogRunnable(this), "TDevelopmentReportDebugLogTestActivity").start();
            this.activity.startButton.setText("중단");
            return;
        }
        this.activity.stopTest();
        this.activity.startButton.setText("시작");
    }
}
