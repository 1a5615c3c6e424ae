/*
 * Applies the conversation-type master checkbox to each option view. When checked, every option is
 * enabled; when unchecked, each option is disabled, deselected and cleared in the activity.
 * Checking again re-enables the options but leaves them unselected.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {
    final TAddCustomCollectMessagesActivity activity;

    SelectAllClickListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = 0;
        while (i < this.activity.conversationTypeViews.length) {
            this.activity.conversationTypeViews[i].setEnabled(this.activity.conversationTypeCheckBox.isChecked());
            if (!this.activity.conversationTypeCheckBox.isChecked()) {
                this.activity.conversationTypeViews[i].setSelected(false);
                TAddCustomCollectMessagesActivity.clearConversationOption(this.activity, i);
                // The summary is refreshed inside the loop, so it is rebuilt once for each cleared
                // option.
                this.activity.updateConversationSummary();
            }
            i++;
        }
    }
}
