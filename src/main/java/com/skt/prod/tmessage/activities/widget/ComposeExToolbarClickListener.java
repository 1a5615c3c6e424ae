/*
 * Throttled click handler that routes extended compose toolbar clicks to the listener by view id.
 * The send button calls onSendClicked, and delete calls onItemDeleted with the index from
 * getAttachContainerIndex. Any other id goes to onActionClicked. Nothing happens while no listener
 * is set.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.R;

final class ComposeExToolbarClickListener extends ThrottledClickListener {

    final TComposeMessageViewEx view;

    ComposeExToolbarClickListener(TComposeMessageViewEx view) {
        this.view = view;
    }

    @Override
    public final void onThrottledClick(View v) {
        if (view.composeViewEventListener != null) {
            if (v.getId() == R.id.layout_send_btn) {
                // The boolean that onSendClicked returns is ignored.
                view.composeViewEventListener.onSendClicked();
            }
            else if (v.getId() == R.id.delete) {
                view.composeViewEventListener.onItemDeleted(TComposeMessageViewEx.getAttachContainerIndex(v));
            }
            else {
                view.composeViewEventListener.onActionClicked(v.getId());
            }
        }
    }

}
