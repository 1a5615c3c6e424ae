/*
 * Throttled click handler that opens the evaluate dialog with the flag true for the fragment's
 * current evaluation, the counterpart of CollapseClick.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class ExpandClick extends ThrottledClickListener {
    final TMessagesFragment fragment;

    ExpandClick(TMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onThrottledClick(View v) {
        this.fragment.showEvaluateDialog(true, this.fragment.currentEvaluation);
    }
}
