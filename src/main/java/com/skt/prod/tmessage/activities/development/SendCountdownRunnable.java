/*
 * Updates the countdown label once per second until the activity's startTime is reached.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.application.TApplication;

final class SendCountdownRunnable implements Runnable {
    final TDevelopmentSendMessageTestActivity activity;

    SendCountdownRunnable(TDevelopmentSendMessageTestActivity tDevelopmentSendMessageTestActivity) {
        this.activity = tDevelopmentSendMessageTestActivity;
    }

    @Override
    public final void run() {
        long remainingMillis = this.activity.startTime - System.currentTimeMillis();
        if (remainingMillis > 0) {
            // For example, 125 000 ms left gives totalSeconds 125, minutes 2 and seconds 5, and
            // the label shows minutes and seconds. Under 60 seconds, only the seconds are shown.
            long seconds = (remainingMillis / 1000) % 60;
            long totalSeconds = remainingMillis / 1000;
            long minutes = totalSeconds / 60;
            if (minutes > 0) {
                this.activity.remainTimeView.setText(String.format("%d 분 %d 초 후 전송", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}));
            } else {
                this.activity.remainTimeView.setText(String.format("%d 초 후 전송", new Object[]{Long.valueOf(seconds)}));
            }
            // Reposts itself every second while time remains. Once remainingMillis is zero or
            // less, it stops without updating the label.
            TApplication.getInstance().getHandler().postDelayed(this, 1000);
        }
    }
}
