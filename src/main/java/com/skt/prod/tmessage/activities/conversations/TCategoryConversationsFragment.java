/*
 * Shows the conversation list for one message category, created by newInstance with category_id
 * and category_name arguments. Taps and the action and search buttons are routed by the category
 * kind that MessageCacheManager reports: draft, queued, outbox or failed.
 * LoadCategoryConversationsTask fills the list; each refresh cancels any running task before
 * starting a new one, and the task is also cancelled when the view is destroyed. Draft and queued
 * categories open a summary screen. Outbox and failed categories gather the listed thread ids for
 * a delete confirmation. Both routes first require the app to be the default SMS app and otherwise
 * request that role.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.conversations.category.TCardSummaryActivity;
import com.skt.prod.tmessage.activities.conversations.category.TDeliverySummaryActivity;
import com.skt.prod.tmessage.activities.messages.category.TCardMessagesActivity;
import com.skt.prod.tmessage.activities.messages.category.TCategoryMessagesActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;

public class TCategoryConversationsFragment extends TBaseConversationsFragment {
    /**
     * Running load task, kept so it can be cancelled on refresh or view teardown.
     */
    ConfigurableTask messageTask;
    /**
     * Only read by updateBackground, which reports whether it is non-null.
     */
    Object selection;

    public TCategoryConversationsFragment() {
        messageTask = null;
        selection = null;
    }

    /**
     * Arguments always start outside multi-select mode.
     */
    public static TCategoryConversationsFragment newInstance(int i, String s) {
        TCategoryConversationsFragment fragment = new TCategoryConversationsFragment();
        Bundle bundle = new Bundle(3);
        bundle.putBoolean("multi_select_mode", false);
        bundle.putInt("category_id", i);
        bundle.putString("category_name", s);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getCategoryIndex() {
        // Every instance reports 6, whatever its categoryId.
        return 6;
    }

    @Override
    public void onDestroyView() {
        if (messageTask != null) {
            messageTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Overrides without calling super, so nothing is written to the bundle here.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    protected final void createViews() {
        setAdapter(new ConversationListAdapter(mainActivity, new ArrayList<ConversationItem>()));
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (multiSelectMode) {
            super.onItemClick(adapterview, view, i, l);
        } else {
            // Header rows precede adapter items: with one header, position 1 is item 0. Negative
            // or too-large positions, such as a header tap, do nothing.
            i -= listView.getHeaderViewsCount();
            if (adapter.getCount() > i && i >= 0) {
                ConversationItem conversationitem = (ConversationItem) adapter.getItem(i);
                if (conversationitem != null) {
                    // Draft categories open the card message screen and all others the category
                    // message screen, both with thread id, contact name and categoryId.
                    if (MessageCacheManager.isDraftType(categoryId)) {
                        TCardMessagesActivity.launch(mainActivity, conversationitem.getThreadId(), conversationitem.getContactName(), categoryId);
                        return;
                    } else {
                        TCategoryMessagesActivity.launch(mainActivity, conversationitem.getThreadId(), conversationitem.getContactName(), categoryId);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onContactsLoaded(ArrayList arraylist) {
        // For non-queued categories the action is enabled only when at least one contact loaded;
        // an empty list disables it.
        if (!MessageCacheManager.isQueuedType(categoryId) && categoryHelper != null) {
            categoryHelper.setActionEnabled(arraylist.size() > 0);
        }
    }

    public final boolean updateBackground() {
        return selection != null;
    }

    private void loadConversations() {
        // Opens the draft or delivery summary screen. A category of neither kind does nothing, and
        // a non-default SMS app is asked to become default instead.
        if (DefaultSmsHelper.isDefaultApp()) {
            if (MessageCacheManager.isDraftType(categoryId)) {
                TCardSummaryActivity.start(getActivity());
            } else if (MessageCacheManager.isQueuedType(categoryId)) {
                TDeliverySummaryActivity.start(getActivity());
                return;
            }
        } else {
            DefaultSmsHelper.requestDefaultApp(getActivity());
        }
    }

    private void updateFooterHeight() {
        if (DefaultSmsHelper.isDefaultApp()) {
            // Collects the thread id of every non-null row and flags whether any row has a
            // positive errorCode, then passes both to MessageDeleter's confirmation. With no rows
            // nothing is shown.
            if (adapter != null && adapter.getCount() > 0) {
                ArrayList arraylist = new ArrayList();
                boolean flag = false;
                for (int i = 0; i < adapter.getCount(); i++) {
                    ConversationItem conversationitem = (ConversationItem) adapter.getItem(i);
                    if (conversationitem != null) {
                        if (conversationitem.errorCode > 0) {
                            flag = true;
                        }
                        arraylist.add(Long.valueOf(conversationitem.getThreadId()));
                    }
                }

                MessageDeleter.confirmDeleteThread(mainActivity, categoryId, arraylist, flag, null, 1);
            }
            return;
        } else {
            DefaultSmsHelper.requestDefaultApp(getActivity());
            return;
        }
    }

    @Override
    public final void onAction() {
        // Draft and queued categories open their summary and log their own stat event. Every other
        // category runs the delete flow, and only outbox and failed also log one.
        if (!MessageCacheManager.isDraftType(categoryId) && !MessageCacheManager.isQueuedType(categoryId)) {
            updateFooterHeight();
            if (MessageCacheManager.isOutboxType(categoryId)) {
                StatReporter.getInstance().addEvent("si.sa", "si");
            } else if (MessageCacheManager.isFailedType(categoryId)) {
                StatReporter.getInstance().addEvent("ci.ca", "ci");
                return;
            }
        } else {
            loadConversations();
            if (MessageCacheManager.isDraftType(categoryId)) {
                StatReporter.getInstance().addEvent("cg.cd", "cg");
                return;
            }
            if (MessageCacheManager.isQueuedType(categoryId)) {
                StatReporter.getInstance().addEvent("pi.pd", "pi");
                return;
            }
        }
    }

    @Override
    public final void onDismiss() {
        // Only outbox and failed categories close the application-wide dialog.
        if (MessageCacheManager.isOutboxType(categoryId) || MessageCacheManager.isFailedType(categoryId)) {
            TApplication.getInstance().dismissDialog();
        }
    }

    @Override
    public final void onRefresh() {
        if (messageTask != null) {
            messageTask.cancel(true);
        }

        // The field now tracks only the newest task, so later cancels reach it.
        messageTask = new LoadCategoryConversationsTask(this).executeSerialOrParallel(false, null);
    }

    @Override
    public final void openSearch() {
        // Routes like onAction with different stat events. Here, though, categories that are
        // neither outbox nor failed skip the delete flow entirely.
        if (!MessageCacheManager.isDraftType(categoryId) && !MessageCacheManager.isQueuedType(categoryId)) {
            if (MessageCacheManager.isOutboxType(categoryId) || MessageCacheManager.isFailedType(categoryId)) {
                updateFooterHeight();
                if (MessageCacheManager.isOutboxType(categoryId)) {
                    StatReporter.getInstance().addEvent("sl.sa", "sl");
                    return;
                }
                if (MessageCacheManager.isFailedType(categoryId)) {
                    StatReporter.getInstance().addEvent("ch.ca", "ch");
                    return;
                }
            }
        } else {
            loadConversations();
            if (MessageCacheManager.isDraftType(categoryId)) {
                StatReporter.getInstance().addEvent("cl.cd", "cl");
                return;
            }
            if (MessageCacheManager.isQueuedType(categoryId)) {
                StatReporter.getInstance().addEvent("pl.pd", "pl");
                return;
            }
        }
    }
}
