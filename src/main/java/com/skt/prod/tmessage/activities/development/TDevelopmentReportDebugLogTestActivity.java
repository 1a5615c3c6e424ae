package com.skt.prod.tmessage.activities.development;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.business.DebugLogReporter;
import com.skt.prod.tmessage.business.ReportType;

/**
 * Debug log send test: while running, queues one test report a second in DebugLogReporter, then
 * sends the queued batch at once instead of waiting for the reporter's timer.
 */
public class TDevelopmentReportDebugLogTestActivity extends BaseActivity {

    Button startButton;

    volatile boolean stopped = false;

    /**
     * Runs on the worker thread started by the start button. Ten reports at most; stopTest ends
     * the loop early and then nothing is sent.
     */
    static void reportLogs(TDevelopmentReportDebugLogTestActivity activity) {
        activity.stopped = false;
        DebugLogReporter reporter = DebugLogReporter.getInstance();
        for (int i = 0; i < 10 && !activity.stopped; i++) {
            // REPORT is queued whatever the server-report preference says.
            reporter.report(ReportType.REPORT, "TDevelopmentReportDebugLogTestActivity", "debug log send test " + i, null);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (!activity.stopped) {
            reporter.sendPendingReports();
        }
        activity.runOnUiThread(new ReportLogResetRunnable(activity));
    }

    final void stopTest() {
        this.stopped = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        startButton = new Button(this);
        startButton.setText("시작");
        startButton.setOnClickListener(new ReportLogClickListener(this));
        layout.addView(startButton);
        setContentView(layout);
    }

    @Override
    public void onDestroy() {
        stopTest();
        super.onDestroy();
    }
}
