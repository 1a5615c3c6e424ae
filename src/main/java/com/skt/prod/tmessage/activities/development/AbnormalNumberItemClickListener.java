/*
 * Opens the conversation for a tapped abnormal-number row. It reads the item back from the
 * activity's listView and passes the item's thread id and number to TMessagesActivity.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.activities.messages.TMessagesActivity;

final class AbnormalNumberItemClickListener implements AdapterView.OnItemClickListener
{
    final TDevelopmentAbnormalNumberActivity activity;
    
    AbnormalNumberItemClickListener(final TDevelopmentAbnormalNumberActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        // The item comes from the list view, not the adapter argument. The cast assumes each row
        // holds an AbnormalNumberItem.
        final AbnormalNumberItem abnormalNumberItem = (AbnormalNumberItem)this.activity.listView.getItemAtPosition(position);
        TMessagesActivity.launchConversationWithFocus(this.activity, abnormalNumberItem.threadId, abnormalNumberItem.number, 0, 1, 8L);
    }
}
