/*
 * Posted task that scrolls the given ScrollView to its bottom and then gives focus to the compose
 * view's input; both views are fixed at construction.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.ScrollView;

import com.skt.prod.tmessage.activities.widget.TComposeMessageView;

final class ScrollAndRefreshRunnable implements Runnable {

    final TBaseWriteMessageActivity activity;
    final ScrollView scrollView;
    final TComposeMessageView composeView;

    ScrollAndRefreshRunnable(TBaseWriteMessageActivity tBaseWriteMessageActivity, ScrollView scrollView, TComposeMessageView tComposeMessageView) {
        this.activity = tBaseWriteMessageActivity;
        this.scrollView = scrollView;
        this.composeView = tComposeMessageView;
    }

    @Override
    public final void run() {
        // 130 is View.FOCUS_DOWN, so fullScroll moves to the end of the content before focusing.
        this.scrollView.fullScroll(130);
        this.composeView.focusInput();
    }
}
