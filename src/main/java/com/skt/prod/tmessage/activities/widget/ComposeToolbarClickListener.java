/*
 * Throttled click handler that routes compose toolbar clicks to the listener by view id. The send
 * button calls onSendClicked, and delete calls onItemDeleted with the index from
 * findAttachmentIndex. Any other id goes to onActionClicked. Nothing happens while no listener is
 * set.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.R;

final class ComposeToolbarClickListener extends ThrottledClickListener {

    final TComposeMessageView view;

    ComposeToolbarClickListener(TComposeMessageView view) {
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
                view.composeViewEventListener.onItemDeleted(TComposeMessageView.findAttachmentIndex(v));
            }
            else {
                view.composeViewEventListener.onActionClicked(v.getId());
            }
        }
    }

}
