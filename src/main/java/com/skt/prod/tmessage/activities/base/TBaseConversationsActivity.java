/*
 * Activity base that ties a conversation-list fragment to the activity's edit mode, footer
 * options, delete confirmations and read marking. setConversationsFragment stores the fragment and
 * copies its adapter into the inherited adapter field, and onRangeChanged refreshes that copy
 * before passing the range on. The fragment's categoryId selects which footer options and delete
 * flow apply. For category 900 the int preference "preference_key_collect_messages_type" refines
 * the choice further. Many methods quietly do nothing without a fragment, but addFooterOptions and
 * markAllAsRead require one to be set.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.Intent;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.conversations.TBaseConversationsFragment;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.comm.lib.util.TextValidator;

import java.util.ArrayList;

public abstract class TBaseConversationsActivity extends TCoreConversationsActivity {
    public TBaseConversationsFragment conversationsFragment;

    public final void setConversationsFragment(final TBaseConversationsFragment fragment) {
        // A null argument is ignored, so the previous fragment and adapter stay in place.
        if (fragment != null) {
            this.conversationsFragment = fragment;
            this.adapter = this.conversationsFragment.adapter;
        }
    }

    public final int getCurrentCategoryId() {
        // -1 is returned when no fragment is set.
        int id = -1;
        if (this.conversationsFragment != null) {
            id = this.conversationsFragment.categoryId;
        }
        return id;
    }

    public TBaseConversationsFragment getConversationsFragment() {
        return this.conversationsFragment;
    }

    @Override
    public void exitEditMode() {
        // Without a fragment the inherited exit is skipped as well.
        if (this.conversationsFragment != null) {
            this.conversationsFragment.setMultiSelectMode(false);
            super.exitEditMode();
        }
    }

    @Override
    protected final void addFooterOptions() {
        final int cid = this.conversationsFragment.categoryId;
        // Checked in order: unsent or custom categories, then 1006, then 900, then the inherited
        // default. Each special branch clears the footer before adding its options.
        if (MessageCacheManager.isUnsentType(cid) || MessageCacheManager.isCustomCategory(cid)) {
            this.footerLayout.removeAllViews();
            this.addFooterOption(R.string.menu_all_mark_as_read, R.drawable.selector_longtap_icon_read);
            this.addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
            final AppPreferences prefs = AppPreferences.getInstance();
            // The add-category option appears only for unsent categories, not custom ones, and
            // only when the special-function preference is on.
            if (prefs.getBoolean("preference_key_use_special_function", false)) {
                boolean please = MessageCacheManager.isUnsentType(cid);
                if (please) {
                    this.addFooterOption(R.string.menu_add_user_category, R.drawable.selector_longtap_icon_add_message);
                }
            }
        } else if (cid == 1006) {
            // Category 1006 gets four options: mark all read, delete, register spam and unregister
            // spam suspicion.
            this.footerLayout.removeAllViews();
            this.addFooterOption(R.string.menu_all_mark_as_read, R.drawable.selector_longtap_icon_read);
            this.addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
            this.addFooterOption(R.string.register_spam, R.drawable.selector_longtap_icon_block);
            this.addFooterOption(R.string.unregister_spam_suspicion, R.drawable.selector_longtap_icon_nospam);
        } else if (cid == 900) {
            this.footerLayout.removeAllViews();
            final AppPreferences prefs = AppPreferences.getInstance();
            // Example: type 0 gives read and delete, 1 gives unlock and delete, and 2 gives send
            // now and delete. Type 5 falls back to the inherited options after the footer was
            // cleared, and any other type such as 4 gives delete only.
            int staticType = prefs.getInt("preference_key_collect_messages_type", 0);
            switch (staticType) {
                case 0: {
                    this.addFooterOption(R.string.menu_all_mark_as_read, R.drawable.selector_longtap_icon_read);
                    this.addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
                    break;
                }
                case 2: {
                    this.addFooterOption(R.string.menu_send_now, R.drawable.selector_longtap_icon_send);
                    this.addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
                    break;
                }
                case 1: {
                    this.addFooterOption(R.string.menu_unlock_msg, R.drawable.selector_longtap_icon_lock);
                    this.addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
                    break;
                }
                case 5: {
                    super.addFooterOptions();
                    break;
                }
                default: {
                    this.addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
                    break;
                }
            }
        } else {
            // Other categories use the inherited footer without a clear here.
            super.addFooterOptions();
        }
    }

    @Override
    public void enterEditMode() {
        // While TApplication.checkCategorizing(true) returns true, edit mode is not entered.
        if (TApplication.checkCategorizing(true)) {
            return;
        }
        if (this.conversationsFragment != null) {
            this.conversationsFragment.setMultiSelectMode(true);
            super.enterEditMode();
        }
    }

    @Override
    public void onRangeChanged(final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        if (this.conversationsFragment != null) {
            // Re-reads the fragment's adapter so the inherited field matches it before super
            // handles the range.
            this.adapter = this.conversationsFragment.adapter;
        }
        super.onRangeChanged(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The activity's own handling runs first, then the result is forwarded to the fragment.
        super.onActivityResult(requestCode, resultCode, data);
        if (this.conversationsFragment != null) {
            this.conversationsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void handleFooterOption(final int index) {
        if (this.conversationsFragment != null) {
            super.handleFooterOption(index);
        }
    }

    @Override
    public final void onSelectionChanged(final ArrayList selectedItems) {
        if (this.conversationsFragment != null) {
            final int cid = this.conversationsFragment.categoryId;
            // Starts MarkConversationsReadTask for the selected items in the current category;
            // nothing starts when TextValidator.isEmpty reports the list empty.
            if (!TextValidator.isEmpty(selectedItems)) {
                new MarkConversationsReadTask(this, selectedItems, cid).executeSerialOrParallel(false, null);
            }
        }
    }

    @Override
    public final void applySelection(final ArrayList selectedItems, final MessageListAdapter adapter) {
        if (this.conversationsFragment != null) {
            final int cid = this.conversationsFragment.categoryId;
            // Deletion is offered only when this app is the default SMS app and the selection is
            // not empty.
            if (DefaultSmsHelper.isDefaultApp() && !TextValidator.isEmpty(selectedItems)) {
                final AdapterRefreshRunnable adapterRefreshRunable = new AdapterRefreshRunnable(this, adapter);
                // Becomes 1 when the adapter has any counted messages and is passed on as a
                // boolean flag.
                final int idsCount = (adapter.countedMessages.size() > 0) ? 1 : 0;
                // The selected state of the first item alone decides between item deletion and
                // thread or mode deletion.
                boolean isSelected = ((ConversationItem)selectedItems.get(0)).isSelected();
                if (isSelected) {
                    final AppPreferences prefs = AppPreferences.getInstance();
                    final int mp = prefs.getInt("preference_key_collect_messages_type", 0);
                    // Example: type 1 passes the counted flag and true, types 2 and 3 pass false
                    // and true, and any other type passes the counted flag and false.
                    switch (mp) {
                        case 1: {
                            MessageDeleter.confirmDeleteItems(this, selectedItems, idsCount == 1, true, adapterRefreshRunable);
                            break;
                        }
                        case 2:
                        case 3: {
                            MessageDeleter.confirmDeleteItems(this, selectedItems, false, true, adapterRefreshRunable);
                            break;
                        }
                        default: {
                            MessageDeleter.confirmDeleteItems(this, selectedItems, idsCount == 1, false, adapterRefreshRunable);
                            break;
                        }
                    }
                } else {
                    // Unsent categories are deleted by thread id, collected from every selected
                    // item; other categories go through the mode-based confirm.
                    if (MessageCacheManager.isUnsentType(cid)) {
                        final ArrayList<Long> threadIds = new ArrayList<Long>();
                        for (final ConversationItem c : (ArrayList<ConversationItem>) selectedItems) {
                            threadIds.add(c.getThreadId());
                        }
                        MessageDeleter.confirmDeleteThread(this, cid, threadIds, idsCount == 1, adapterRefreshRunable, 0);
                    } else {
                        MessageDeleter.confirmDeleteWithMode(this, selectedItems, idsCount == 1, cid, adapterRefreshRunable);
                    }
                }
            }
        }
    }

    public final void markAllAsRead() {
        // Clears the selection first, so the adapter must be set.
        this.adapter.clearSelection();
        if (this.conversationsFragment.categoryId == 900) {
            final AppPreferences prefs = AppPreferences.getInstance();
            final int mp = prefs.getInt("preference_key_collect_messages_type", 0);
            // Example: type 2 or 3 disables the read_all row. Type 7 starts UnreadCheckTask and
            // enables the row, while types 0 to 5 only enable it.
            if (mp != 2 && mp != 3) {
                if (mp >= 6) {
                    new UnreadCheckTask(this, mp).executeSerialOrParallel(false, null);
                }
                popupMenu.setRowEnabled(R.string.read_all, true);
            } else {
                popupMenu.setRowEnabled(R.string.read_all, false);
            }
        } else {
            popupMenu.setRowEnabled(R.string.read_all, true);
        }
    }
}
