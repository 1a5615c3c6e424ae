/*
 * Shows one message at a time in a paged detail screen for a conversation thread or a category,
 * with an action bar and an options menu of actions on that message. launch packs the thread id,
 * address, message id and category id into an Intent, and onCreate copies them into fields used by
 * loading, header and menu code. loadMessagesAround picks one of three queries by category and
 * device checks. Menu choices go to MessageActions, MessageDeleter and helper objects that are
 * given this activity. Pausing runs showMessage on the current page unless finishWithoutMarking
 * has cleared shouldMarkReadOnPause first.
 */
package com.skt.prod.tmessage.activities.messages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.messages.detail.DetailViewEventListener;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView2;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailViewListener;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.smishing.SmishingPopupManager;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.ProfileGroupDialog;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.activities.widget.QuickMenuItem;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.database.model.CardPaymentModel;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.database.model.MessageStatusDataModel;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.TypeDisplay;

import java.util.ArrayList;

public class TMessageDetailActivity extends MessageDetailActivity {
    private static String cachedText = "";

    /**
     * These four fields are filled from the launch Intent extras in onCreate; each is -1 (or null
     * for address) when its extra is absent.
     */
    protected long threadId;
    protected int categoryId;
    protected String address;
    protected long messageId;

    private ProfileGroupDialog profileDialog = null;
    /**
     * dismissPopups calls dismissAll on this and then drops the reference, so a later pause has
     * nothing left to dismiss.
     */
    SmishingPopupManager pendingTask = null;

    /**
     * Guards only updateSubject's database write and model update, which can be reached through
     * the static applySubject helper.
     */
    private final Object dataLock = new Object();
    /**
     * When true, onPause passes the current page to showMessage; finishWithoutMarking sets it
     * false so that step is skipped.
     */
    boolean shouldMarkReadOnPause = true;

    long activeId = -1;

    // Used by the listener classes of this screen
    static void finishWithoutMarking(TMessageDetailActivity activity) {
        // Cleared before finish() so the onPause that follows finishing skips the showMessage
        // call.
        activity.shouldMarkReadOnPause = false;
        activity.finish();
    }

    /**
     * Static bridge to the private updateSubject; returns true only when the memo row was written.
     */
    static boolean applySubject(TMessageDetailActivity activity, ChatMessage model, String newSubject) {
        return activity.updateSubject(model, newSubject);
    }

    // ====================================================================================
    // INITIAL DATA LOADING
    // ====================================================================================

    @Override
    protected ArrayList loadMessages(TimedRecord initial) {
        // The record is cast to ChatMessage, so any other TimedRecord type would throw
        // ClassCastException here.
        return loadMessagesAround((ChatMessage)initial);
    }

    /**
     * Categories 900, 1000, 1006 and custom categories load by thread; every other category loads
     * by date tag. For example, categoryId -1 from a missing extra is none of the three, so it
     * takes the date path unless isCustomCategory(-1) is true.
     */
    protected ArrayList loadMessagesAround(ChatMessage initialMessage) {
        boolean isDateCategory = false;
        switch (categoryId) {
        case 900:
        case 1000:
        case 1006:
            break;
        default:
            isDateCategory = !MessageCacheManager.isCustomCategory(categoryId);
            break;
        }
        ArrayList result;

        if (isDateCategory) {
            // The latest tag of the initial message anchors the date query; with no tag the result
            // is an empty list, never null.
            CardPaymentModel initialTag = TagMsgDao.getLatestByMsgId(initialMessage.id);
            if (initialTag == null) {
                result = new ArrayList();
            } else {
                result = MessageDao.getAdjacentDateMessages(categoryId, threadId, initialTag);
            }
        } else {
            // When the address contains a blocked word and both device-profile checks fail, only
            // the thread's sent messages are loaded instead of the adjacent ones.
            if (MessageActions.containsBlockedWord(address) && !DeviceProfile.isPantech() && !DeviceProfile.isStandard()) {
                result = MessageDao.getSentMessagesForThread(threadId);
            } else {
                result = MessageDao.getAdjacentThreadMessages(threadId, address, initialMessage);
            }
        }

        return result;
    }

    @Override
    protected final void onMessageDeselected(TimedRecord replacement) {
        // A null replacement skips showMessage, but the header and menu rows are still refreshed
        // for whatever message is now current.
        ChatMessage availableMsg = (ChatMessage)replacement;
        if (availableMsg != null) {
            MessageDetailView view = getPageViewFor(availableMsg);
            if (view != null) {
                showMessage(view);
            }
        }
        updateHeader();
        updateMenuVisibility();
    }

    @Override
    protected TimedRecord getInitialMessage() {
        return loadMessageFromIntent();
    }

    // ====================================================================================
    // MESSAGE VIEWS
    // ====================================================================================

    private final DetailViewEventListener detailEventListener = new MessageActionListener2(this);

    /**
     * Both listeners are created once per activity and shared by every page view.
     */
    private final MessageDetailViewListener messageDetailListener = new SendMessageListener(this);

    @Override
    protected final MessageDetailView createPageView() {
        // Each new page gets the same two listener instances, so events from any page reach this
        // activity.
        MessageDetailView2 ret = new MessageDetailView2(this);
        ret.setDetailViewEventListener(detailEventListener);
        ret.setMessageDetailViewListener(messageDetailListener);
        return ret;
    }

    // ====================================================================================
    // LIFECYCLE
    // ====================================================================================

    private final BroadcastReceiver retrieveReceiver = new RetrieveTransactionReceiver(this);

    /**
     * Returns early without a calling activity, or when there is neither a thread id of zero or
     * more nor an address. Example: threadId -1 with a null address launches nothing, while
     * threadId -1 with an address still launches. The type argument is stored under the category
     * key that onCreate reads into categoryId.
     */
    public static void launch(Activity callingActivity, long threadId, String address, long messageId, int type) {
        if (callingActivity == null) {
            return;
        }

        if (threadId < 0 && address == null) {
            return;
        }

        Intent i = new Intent(TApplication.getInstance(), TMessageDetailActivity.class);

        i.putExtra("KEY_THREAD_ID", threadId);
        i.putExtra("KEY_ADDRESS", address);
        i.putExtra("KEY_MESSAGE_ID", messageId);
        i.putExtra("KEY_CATEGORY_ID", type);

        callingActivity.startActivity(i);
    }

    protected ChatMessage loadMessageFromIntent() {
        Intent intent = getIntent();
        // Looks up by the message id extra, which is -1 when absent.
        return MessageDao.getMessageById(intent.getLongExtra("KEY_MESSAGE_ID", -1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are copied into fields before super.onCreate, so they are already set if the base
        // class's creation path calls loadMessages or getInitialMessage.
        Intent extras = getIntent();
        threadId = extras.getLongExtra("KEY_THREAD_ID", -1);
        categoryId = extras.getIntExtra("KEY_CATEGORY_ID", -1);
        address = extras.getStringExtra("KEY_ADDRESS");
        messageId = extras.getLongExtra("KEY_MESSAGE_ID", -1);

        super.onCreate(savedInstanceState);

        // Receives the local RETRIEVE_TRANSACTION broadcast for as long as the activity exists;
        // onDestroy unregisters this same receiver instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("RETRIEVE_TRANSACTION");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(retrieveReceiver, filter);

        currentPageName = "md.me";
    }

    @Override
    public void onPause() {
        super.onPause();

        // Popups are closed on every pause and their references dropped, so the next profile tap
        // builds a new dialog.
        dismissPopups();

        // showMessage starts its own thread, so the pause does not wait for the page work to
        // finish.
        if (shouldMarkReadOnPause) {
            MessageDetailView view = getCurrentPageView();
            if (view != null) {
                showMessage(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must stay paired with the registration in onCreate, using the same receiver and the
        // application-wide LocalBroadcastManager.
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(retrieveReceiver);
    }

    // ====================================================================================
    // TOP MENU
    // ====================================================================================

    @Override
    public final void setupActionBar(ViewGroup parent) {
        // updateHeader does nothing while actionBar is null, so the contact is bound here once the
        // bar exists.
        actionBar = ActionBarFactory.createActionBar(parent, ActionBarStyle.MESSAGE_DETAIL);
        updateHeader();
    }

    @Override
    public final void onOptionsDialogReady(QuickMenu dialog) {
        // Rows are added for both lock and unlock and for both read states; updateMenuVisibility
        // then hides one of each pair. The favorite row is added only when the special-function
        // preference is on, which defaults to off.
        if (dialog != null) {
            dialog.addItem(new QuickMenuItem(R.string.menu_all_mark_as_unread));
            dialog.addItem(new QuickMenuItem(R.string.menu_all_mark_as_read));
            dialog.addItem(new QuickMenuItem(R.string.text_copy));
            dialog.addItem(new QuickMenuItem(R.string.delete));
            dialog.addItem(new QuickMenuItem(R.string.forwarding));
            dialog.addItem(new QuickMenuItem(R.string.lock_msg));
            dialog.addItem(new QuickMenuItem(R.string.unlock_msg));
            dialog.addItem(new QuickMenuItem(R.string.sharing));
            if (AppPreferences.getInstance().getBoolean("preference_key_use_special_function", false)) {
                dialog.addItem(new QuickMenuItem(R.string.favorite));
            }
        }
        updateMenuVisibility();
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle item) {
        // Taps are ignored while the pages are scrolling, that is, while scrollState is non-zero.
        if (scrollState != 0) {
            return;
        }
        // When this app is not the default SMS app, the More button asks to become default instead
        // of opening the menu; the other buttons are unaffected.
        if (!DefaultSmsHelper.isDefaultApp() && item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE) {
            DefaultSmsHelper.requestDefaultApp(this);
        } else if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
            finish();
        } else if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MULTI_PROFILE) {
            // dismissPopups closes and nulls any existing profile dialog first, so each tap builds
            // a new dialog with the current address.
            dismissPopups();
            if (profileDialog == null) {
                profileDialog = new ProfileGroupDialog(this);
                profileDialog.listener = new RecipientSelectListener(this);
                profileDialog.setAddresses(address);
            } else if (profileDialog.isShowing()) {
                return; // don't refresh it while it's open
            }
            profileDialog.show();
        } else if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE) {
            // The menu opens only when checkCategorizing(true) returns false, and rows are
            // adjusted before initOptionsMenu shows them.
            if (!TApplication.checkCategorizing(true)) {
                updateMenuVisibility();
                initOptionsMenu();
            }
        } else if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL) {
            // When requestPermissions returns true the dial is deferred to
            // onRequestPermissionsResult under the same request code 200; false dials at once.
            if (!PermissionHelper.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 200)) {
                MessageActions.dialNumber(this, address);
            }
        }
    }

    @Override
    public final void onItemSelected(int id) {
        // Every action works on the current page's message only, wrapped in a one-element list for
        // the list-based helpers.
        if (optionsDialog == null) {
            return;
        }

        ChatMessage item = (ChatMessage)getCurrentMessageModel();
        if (item == null) {
            return;
        }
        ArrayList<ChatMessage> dataList = new ArrayList<ChatMessage>();
        dataList.add(item);

        switch (id) {
        case R.string.save:
            // Save
            MessageActions.sendMessages(dataList, new DownloadCallback2(this));
            break;

        case R.string.sharing:
            // Share message
            MessageActions.processSingleMessage(item, new ShareCallback2(this));
            break;

        case R.string.forwarding:
            // Forward message
            NewMessageActivity.startWithMessageId(this, item.id);
            break;

        case R.string.lock_msg:
        case R.string.unlock_msg:
            // Lock / unlock
            MessageActions.setMessagesLocked(dataList, (id == R.string.lock_msg), new MemoTextCallback(this, item));
            break;

        case R.string.delete:
            // Delete
            MessageDeleter.confirmDelete(this, dataList, item.isLocked(), new RefreshRunnable(this));
            break;

        case R.string.menu_all_mark_as_unread:
            // Mark Unread
            setReadState(item, false);
            break;

        case R.string.menu_all_mark_as_read:
            // Mark Read
            setReadState(item, true);
            break;

        case R.string.text_copy:
            // Copy message text
            try {
                ClipboardManager cm = AppServices.INSTANCE.getClipboardManager();
                ClipData cd = ClipData.newPlainText("Copied Text", item.text);
                cm.setPrimaryClip(cd);
            } catch (Exception e) {
            }
            AppToast.showToast(R.string.noti_copy_completed, Toast.LENGTH_SHORT);
            break;

        case R.string.favorite:
            // Choose favorite category
            showFavoriteDialog();
            break;
        }
    }

    /**
     * Package-private so it can be called from outside this class; it binds the contact for
     * address and threadId only once actionBar exists.
     */
    void updateHeader() {
        if (actionBar != null) {
            ActionBarFactory.bindContact(actionBar, address, threadId);
        }
    }

    /**
     * Shows exactly one row of lock/unlock and one of mark-read/mark-unread for the current
     * message. Example: a received, unread, unlocked message with text shows Lock and Mark read
     * enabled, hides Unlock and Mark unread, and enables forwarding, sharing and copy.
     */
    private void updateMenuVisibility() {
        if (optionsDialog == null) {
            return;
        }

        ChatMessage message = (ChatMessage)getCurrentMessageModel();
        if (message != null) {
            // When the device-profile check passes and the address is a known number, Lock shows
            // but is disabled and Unlock is hidden, whatever the lock state.
            if (DeviceProfile.isFoxconn() && PhoneNumberFormatter.isKnownNumber(message.address)) {
                optionsDialog.setRowVisibility(R.string.lock_msg, View.VISIBLE);
                optionsDialog.setRowVisibility(R.string.unlock_msg, View.GONE);
                optionsDialog.setRowEnabled(R.string.lock_msg, false);
            } else if (message.isLocked()) {
                optionsDialog.setRowVisibility(R.string.lock_msg, View.GONE);
                optionsDialog.setRowVisibility(R.string.unlock_msg, View.VISIBLE);
                optionsDialog.setRowEnabled(R.string.unlock_msg, true);
            } else {
                optionsDialog.setRowVisibility(R.string.lock_msg, View.VISIBLE);
                optionsDialog.setRowEnabled(R.string.lock_msg, true);
                optionsDialog.setRowVisibility(R.string.unlock_msg, View.GONE);
            }

            // Sent messages show Mark unread disabled; otherwise read == 1 picks Mark unread and
            // any other value picks Mark read.
            if (message.isSent()) {
                optionsDialog.setRowVisibility(R.string.menu_all_mark_as_read, View.GONE);
                optionsDialog.setRowVisibility(R.string.menu_all_mark_as_unread, View.VISIBLE);
                optionsDialog.setRowEnabled(R.string.menu_all_mark_as_unread, false);
            } else if (message.read == 1) {
                optionsDialog.setRowVisibility(R.string.menu_all_mark_as_read, View.GONE);
                optionsDialog.setRowVisibility(R.string.menu_all_mark_as_unread, View.VISIBLE);
                optionsDialog.setRowEnabled(R.string.menu_all_mark_as_unread, true);
            } else {
                optionsDialog.setRowVisibility(R.string.menu_all_mark_as_read, View.VISIBLE);
                optionsDialog.setRowEnabled(R.string.menu_all_mark_as_read, true);
                optionsDialog.setRowVisibility(R.string.menu_all_mark_as_unread, View.GONE);
            }

            // Box type 3 disables forwarding and sharing; any other box type enables both.
            if (message.getBoxType() == 3) {
                optionsDialog.setRowEnabled(R.string.forwarding, false);
                optionsDialog.setRowEnabled(R.string.sharing, false);
            } else {
                optionsDialog.setRowEnabled(R.string.forwarding, true);
                optionsDialog.setRowEnabled(R.string.sharing, true);
            }

            // Cannot copy if there is no text
            if (TextValidator.isBlank((CharSequence) message.text)) {
                optionsDialog.setRowEnabled(R.string.text_copy, false);
            } else {
                optionsDialog.setRowEnabled(R.string.text_copy, true);
            }
        }
    }

    /**
     * Skips the write when the subject equals the current memo, while a null subject always
     * attempts one. Blank text is written to the database as null, and model.memo takes newSubject
     * as given, only after updateMemo reports success. Example: memo "a" and newSubject "a"
     * returns false without touching the database.
     */
    private boolean updateSubject(ChatMessage model, String newSubject) {
        if (model != null &&
           (newSubject == null || !newSubject.equals(model.getMemo()))) {
            synchronized (dataLock) {
                if (MessageDao.updateMemo(model.id, TextValidator.isBlank((CharSequence) newSubject) ? null : newSubject)) {
                    model.memo = newSubject;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called from onMessageDeselected and onPause with the page to process.
     */
    private void showMessage(MessageDetailView view) {
        // Each call saves the page memo on a new thread, never on the calling thread.
        new Thread(new MemoSaveRunnable(this, view)).start();
    }

    /**
     * Mark read passes shouldRead true and Mark unread passes false; a null message is ignored.
     */
    private void setReadState(ChatMessage message, boolean shouldRead) {
        if (message == null) {
            return;
        }

        new MarkReadStateTask(this, message, shouldRead).executeSerialOrParallel(false, null);
    }

    /**
     * Clearing both references after dismissing keeps a second call from dismissing the same
     * popups again.
     */
    private void dismissPopups() {
        if (profileDialog != null) {
            profileDialog.dismiss();
            profileDialog = null;
        }
        if (pendingTask != null) {
            pendingTask.dismissAll();
            pendingTask = null;
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 200, the call permission asked for in onActionBarItemClick, is
        // handled. The dial proceeds only when the first result is granted, and an empty result
        // array, as from an interrupted request, dials nothing.
        switch (requestCode) {
            case 200: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageActions.dialNumber(this, address);
                }
            }
        }
    }

    /**
     * Lists every transaction type as a single-choice item and preselects the one matching the
     * message's current type; with no match or no current type, index 0 is preselected. Example:
     * types 5, 7, 9 with current type 7 preselect index 1; if several match, the last one wins.
     */
    private void showFavoriteDialog() {
        MessageModel msg = (ChatMessage)getCurrentMessageModel();
        ArrayList<TypeDisplay> tags = TransactionManager.getAllTransactions();
        MessageStatusDataModel currentTag = TransactionManager.findTransaction(msg.messageId);
        ConfirmDialog racb = new ConfirmDialog(this);
        // The dialog's orientation follows the application's current resource configuration.
        racb.setOrientation(TApplication.getInstance().getResources().getConfiguration().orientation);
        racb.setTitle(R.string.favorite_msg);
        int index = 0;
        for (int i = 0; i < tags.size(); ++i) {
            TypeDisplay tag = tags.get(i);
            racb.addItem(tag.dispName);
            if (currentTag != null && currentTag.type == tag.type) {
                index = i;
            }
        }
        racb.setSelectedIndex(index);
        racb.setChoiceMode(ConfirmDialog.SINGLE_CHOICE);
        // The confirm listener receives the tags list in the same order the items were added, plus
        // the current tag.
        racb.setOnConfirmListener(new ListItemActionListener(this, tags, currentTag));
        racb.setOnDismissListener(new EmptyDismissListener(this));
        racb.show();
    }
}
