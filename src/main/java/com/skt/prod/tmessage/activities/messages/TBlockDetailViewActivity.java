/*
 * Shows one message in a detail view with paging switched off, using BlockMessageDetailView with
 * its block and link listeners. start puts the message id in the intent. onCreate loads that
 * message before the base activity is created. loadMessages and getInitialMessage both return that
 * single message. The action bar shows the sender's display name and, depending on the contact,
 * one right-hand action. Any popups still held are dismissed when the activity pauses.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.messages.detail.BlockMessageDetailView;
import com.skt.prod.tmessage.activities.messages.detail.BlockMessageListener;
import com.skt.prod.tmessage.activities.messages.detail.DetailViewEventListener;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.activities.smishing.SmishingPopupManager;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.ProfileGroupDialog;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;

import java.util.ArrayList;

public class TBlockDetailViewActivity extends MessageDetailActivity {
    private static String TAG = "";
    private final BlockMessageListener blockMessageListener = new BlockActionListener(this);
    private final DetailViewEventListener detailListener = new BlockLinkListener(this);
    private ChatMessage focusedMessage = null;
    private ProfileGroupDialog popupDialog = null;
    /**
     * Closed and cleared in dismissPopups.
     */
    BaseDialog optionsPopup = null;
    /**
     * Closed with dismissAll and cleared in dismissPopups.
     */
    SmishingPopupManager helperView = null;

    @Override
    protected final ArrayList<? extends TimedRecord> loadMessages(TimedRecord target) {
        ArrayList<ChatMessage> messages;
        if (this.focusedMessage == null) {
            messages = new ArrayList();
        } else {
            messages = new ArrayList();
            messages.add(this.focusedMessage);
        }
        return messages;
    }

    @Override
    protected final void onMessageDeselected(TimedRecord message) {
    }

    @Override
    protected final TimedRecord getInitialMessage() {
        return this.focusedMessage;
    }

    @Override
    protected final MessageDetailView createPageView() {
        BlockMessageDetailView detailView = new BlockMessageDetailView(this);
        detailView.setBlockMessageListener(this.blockMessageListener);
        detailView.setDetailViewEventListener(this.detailListener);
        return detailView;
    }

    public static void start(Context context, long messageId) {
        if (context != null) {
            // A null context starts nothing.
            Intent i = new Intent(context, TBlockDetailViewActivity.class);
            i.putExtra("focus_message_id", messageId);
            context.startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra falls back to id -1. focusedMessage is set before super.onCreate, so it
        // is already there if the base class calls the overridden hooks while creating itself.
        this.focusedMessage = MessageDao.getMessageById(intent.getLongExtra("focus_message_id", -1));
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setupActionBar(ViewGroup viewContainer) {
        // Builds a block-detail action bar instead of calling super. With no focused message the
        // bar gets no title and no right item.
        this.actionBar = ActionBarFactory.createActionBar(viewContainer, ActionBarStyle.BLOCK_DETAIL);
        if (this.focusedMessage != null) {
            MessageContactsDataModel contact = ContactsCache.getInstance().createMessageContact(this.focusedMessage.address);
            this.actionBar.setTitle(contact.getDisplayName());
            // The right action is hidden only when the contact kind is 33 and the address is not
            // this device's own number. In every other case it is shown, with a style chosen from
            // the address.
            if (contact.getContactKind() != 33 || AppUtils.isOwnPhoneNumber(contact.getAddress())) {
                this.actionBar.setRightItemVisibility(View.VISIBLE);
                this.actionBar.addRightItem(ContactNameResolver.getActionItemStyle(contact.getAddress()));
                return;
            }
            this.actionBar.setRightItemVisibility(View.GONE);
        }
    }

    @Override
    protected final boolean isPagingEnabled() {
        // Only one message is ever loaded, so there is nothing to page to.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissPopups();
    }

    /**
     * Each popup is set to null after it is dismissed, so repeated calls such as those from
     * onPause do nothing more.
     */
    final void dismissPopups() {
        if (this.popupDialog != null) {
            this.popupDialog.dismiss();
            this.popupDialog = null;
        }
        if (this.optionsPopup != null) {
            this.optionsPopup.dismiss();
            this.optionsPopup = null;
        }
        if (this.helperView != null) {
            this.helperView.dismissAll();
            this.helperView = null;
        }
    }
}
