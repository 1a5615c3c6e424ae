/*
 * Throttled click handler that opens the evaluate dialog with the flag false for the fragment's
 * current evaluation; ExpandClick makes the same call with true.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class CollapseClick extends ThrottledClickListener {
    final TMessagesFragment fragment;

    CollapseClick(TMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onThrottledClick(View actionView) {
        this.fragment.showEvaluateDialog(false, this.fragment.currentEvaluation);
    }
}
