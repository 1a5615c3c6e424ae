/*
 * Shows the conversation list for general and custom categories. A tap opens a conversation screen
 * chosen by the category and the row's type, and on some devices a tap can reopen a draft instead.
 * For custom categories, the action and search buttons open a contact picker for that category
 * once the app is the default SMS app. The hosting activity must implement MessageCallback,
 * because onAttach casts it.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.MessageCallback;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.UserCategoryInfo;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesFragment;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.settings.category.TCategoryContactSelectActivity;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.yorumplus.activities.YorumPlusSenderItem;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;

public class TConversationsFragment extends TBaseConversationsFragment {
    private static String currentFilter = "";

    public TConversationsFragment() {
    }

    public static TConversationsFragment newInstance(int i, String s) {
        TConversationsFragment fragment = new TConversationsFragment();
        Bundle bundle = new Bundle(3);
        bundle.putBoolean("multi_select_mode", false);
        bundle.putInt("category_id", i);
        bundle.putString("category_name", s);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void createViews() {
        // An existing adapter is kept, so recreated views reuse the loaded list.
        if (adapter == null) {
            setAdapter(new ConversationListAdapter(mainActivity, new ArrayList<ConversationItem>()));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement MessageCallback.
        activityListener = (MessageCallback) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onContactsLoaded(ArrayList arraylist) {
        // Custom categories rebind their helper with null once contacts load; other categories
        // ignore the result.
        if (MessageCacheManager.isCustomCategory(categoryId) && categoryHelper != null) {
            categoryHelper.bindData(null);
        }
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (multiSelectMode) {
            super.onItemClick(adapterview, view, i, l);
            return;
        }
        try {
            // The position is shifted by the header count. Any exception from the lookup or the
            // launches is caught, so a failing tap just does nothing.
            ConversationItem conversationitem = (ConversationItem) adapter.getItem(i - listView.getHeaderViewsCount());
            if (conversationitem == null) {
                return;
            }

            String threadName = conversationitem.getContactName();

            TextValidator.isBlank(threadName);
            long threadId = conversationitem.getThreadId();

            // On devices for which DeviceProfile.isSpecialCase is true, a row with
            // recipientCountFlag 2 and state 1 opens its latest draft in the new-message screen.
            // Without a draft, it falls through to the routes below.
            if (DeviceProfile.isSpecialCase() && conversationitem.recipientCountFlag == 2 && conversationitem.state == 1) {
                MessageModel messagemodel = MessageDao.getLatestDraft(threadId);

                if (messagemodel != null) {
                    NewMessageActivity.startWithAddress(mainActivity, threadName, messagemodel.id);
                    return;
                }
            }
            // Category 900 opens the full view with the row id. Category 1006 and custom
            // categories use the default launch. Sender-item rows open by sender thread name with
            // thread id -1. All other rows first invalidate the cached info for this thread, name
            // and category.
            if (categoryId == 900) {
                TMessagesActivity.launchConversationFull(mainActivity, threadId, threadName, 1000, 11, conversationitem.rowId, true);
            } else if (categoryId == 1006 || MessageCacheManager.isCustomCategory(categoryId)) {
                TMessagesActivity.launchConversationDefault(mainActivity, threadId, threadName, categoryId);
            } else if (conversationitem instanceof YorumPlusSenderItem) {
                YorumPlusSenderModel yorumplussendermodel = ((YorumPlusSenderItem) conversationitem).sender;
                if (yorumplussendermodel != null) {
                    TMessagesActivity.launchConversation(mainActivity, -1L, yorumplussendermodel.threadName, -100, 1);
                    return;
                }
            } else {
                TMessagesFragment.invalidateConversation(new ConversationInfo(threadId, threadName, categoryId));
                TMessagesActivity.launchConversation(mainActivity, threadId, threadName, categoryId, 1);
            }
        } catch (Exception exception) {
            return;
        }
    }

    @Override
    public void onAction() {
        // Only custom categories react; others do nothing.
        if (MessageCacheManager.isCustomCategory(categoryId)) {
            updateBackground();
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Opens the category's contact picker with its current contacts when the helper is a
     * UserCategoryInfo; any other helper does nothing. A non-default SMS app is asked to become
     * default instead.
     */
    private void updateBackground() {
        if (DefaultSmsHelper.isDefaultApp()) {
            if (categoryHelper instanceof UserCategoryInfo) {
                TCategoryContactSelectActivity.launch(mainActivity, categoryId, categoryName, ((UserCategoryInfo) categoryHelper).getContacts());
                StatReporter.getInstance().addEvent("ui.gw", "ui");
            }
        } else {
            DefaultSmsHelper.requestDefaultApp(getActivity());
        }
    }

    @Override
    public void openSearch() {
        // Custom categories reuse the contact picker flow with their own stat event; others use
        // the base search.
        if (MessageCacheManager.isCustomCategory(categoryId)) {
            updateBackground();
            StatReporter.getInstance().addEvent("ul.gw", "ul");
            return;
        } else {
            super.openSearch();
        }
    }
}
