/*
 * Receives conversation events from message fragments and updates the activity around them. A
 * change may start the pager's conversation load, refreshes the header and menu when it concerns
 * the page on screen, and is always passed on to onConversationSelected. Selection events switch
 * the header bar's setting mode and the load state only for the conversation currently shown.
 * scrollToPosition turns the header bar into a selection counter with select-all and unselect-all
 * items whose selected states mirror each other.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;

final class ConversationSelectionAdapter implements ConversationListener {
    final TBaseMessagesActivity activity;

    ConversationSelectionAdapter(TBaseMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConversationChanged(ConversationInfo conversation, int newState) {
        // The pager's list is loaded once for the conversation that loadConversation opened, when
        // isPagerEnabled() returns true; loadConversation clears the flag again. Loading it on every
        // change would refresh the page, whose load reports a change again.
        if (!this.activity.pendingFocus) {
            if (this.activity.isPagerEnabled()) {
                this.activity.startLoadTask();
                this.activity.pendingFocus = true;
            }
        }
        // Only the fragment on screen refreshes the header, so changes reported by neighbouring
        // pages leave it alone.
        AbsMessageFragment currentFragment = this.activity.getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment.getConversationInfo().equals(conversation)) {
                this.activity.refreshHeaderAndMenu();
            }
        }
        // Forwarded whether or not the change matched the page on screen.
        this.activity.onConversationSelected(conversation, newState);
    }

    @Override
    public final void onConversationSelected(ConversationInfo conversation, boolean selected) {
        // Null conversations, conversations other than the one on screen, and calls made when no
        // fragment is current are ignored.
        if (conversation != null) {
            AbsMessageFragment currentFragment = this.activity.getCurrentFragment();
            if (currentFragment != null && conversation.equals(currentFragment.getConversationInfo())) {
                if (this.activity.headerBar != null) {
                    this.activity.headerBar.setSettingMode(selected);
                }
                this.activity.onLoadStateChanged(selected);
            }
        }
    }

    @Override
    public final void scrollToPosition(int selectedCount, int totalCount) {
        if (this.activity.headerBar != null) {
            // Counts above 999 show a fixed string instead of a number; for example 1000 shows the
            // max_selected text, while 42 shows "42 " followed by the x_selected text.
            if (selectedCount > 999) {
                this.activity.headerBar.setTitle(this.activity.getString(R.string.max_selected));
            } else {
                this.activity.headerBar.setTitle(selectedCount + " " + this.activity.getString(R.string.x_selected));
            }
            this.activity.headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, android.view.View.VISIBLE);
            this.activity.headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, android.view.View.VISIBLE);
            // With every item selected, SELECT_ALL is marked unselected and UN_SELECT_ALL
            // selected, and the reverse otherwise, so exactly one of the two reads as selected.
            if (selectedCount == totalCount) {
                this.activity.headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, false);
                this.activity.headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, true);
            } else {
                this.activity.headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, false);
                this.activity.headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, true);
            }
        }
    }
}
