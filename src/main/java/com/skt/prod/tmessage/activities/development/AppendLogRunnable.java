/*
 * Appends one line of text to the send-test activity's recipient list and redraws its info view
 * with the entries newest first. It changes views, so Android requires it to run on the UI thread.
 */
package com.skt.prod.tmessage.activities.development;

final class AppendLogRunnable implements Runnable {
    final TDevelopmentSendMessageTestActivity activity;
    final String text;

    AppendLogRunnable(TDevelopmentSendMessageTestActivity tDevelopmentSendMessageTestActivity, String text) {
        this.activity = tDevelopmentSendMessageTestActivity;
        this.text = text;
    }

    @Override
    public final void run() {
        // Once the activity is finishing, the whole update is skipped.
        if (!this.activity.isFinishing()) {
            this.activity.recipientList.add(this.text);
            // Caps the list at 10 entries by dropping the oldest, at index 0. For example, adding
            // an 11th line removes the first one.
            if (this.activity.recipientList.size() > 10) {
                this.activity.recipientList.remove(0);
            }
            this.activity.sendInfoView.setText("");
            // Walks from the last index down to 0, so the most recent entry is printed first, one
            // entry per line.
            int size = this.activity.recipientList.size() - 1;
            while (size >= 0) {
                String entry = (String) this.activity.recipientList.get(size);
                this.activity.sendInfoView.append(entry);
                this.activity.sendInfoView.append("\n");
                size--;
            }
        }
    }
}
