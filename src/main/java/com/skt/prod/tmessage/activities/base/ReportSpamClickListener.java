/*
 * Confirms a spam report for the selected conversations: gathers their thread ids, reads the
 * dialog checkbox, shows progress and asks BlockListManager to block those threads, with
 * ReportSpamCallback finishing the work.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;
import java.util.Iterator;

final class ReportSpamClickListener implements View.OnClickListener {
    final ArrayList addresses;
    final TCoreConversationsActivity activity;
    final ArrayList selected;

    ReportSpamClickListener(final TCoreConversationsActivity activity, final ArrayList selected, final ArrayList addresses) {
        this.activity = activity;
        this.selected = selected;
        this.addresses = addresses;
    }

    @Override
    public final void onClick(final View view) {
        // With nothing selected, the click does nothing, not even show a progress indicator.
        if (!TextValidator.isEmpty(this.selected)) {
            final ArrayList<Long> list = new ArrayList<Long>();
            final Iterator<ConversationItem> iterator = this.selected.iterator();
            while (iterator.hasNext()) {
                list.add(Long.valueOf(iterator.next().getThreadId()));
            }
            // Read now, before the asynchronous callback, so later steps see the checkbox as it
            // was at the click.
            final boolean enabled = this.activity.activeDialog.isCheckBoxChecked();
            this.activity.showProgress("", false);
            BlockListManager.getInstance().setBlocked(list, true, new ReportSpamCallback(this, enabled));
        }
    }
}
