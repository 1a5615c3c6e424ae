/*
 * Shows the messages of one conversation page by page, starting from a focused message, with
 * per-message actions from a quick menu. The ConversationInfo and the message id arrive as intent
 * extras from start. threadInfo is read before the base activity is created, because loadMessages
 * and the header depend on it. The category decides whether neighbours are loaded by date, by sent
 * messages only, or by thread. The memo on a page is saved on a background thread when that page
 * is deselected and when the activity pauses. The local receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView2;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailViewListener;
import com.skt.prod.tmessage.activities.messages.detail.DetailViewEventListener;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.smishing.SmishingPopupManager;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.ProfileGroupDialog;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.activities.widget.QuickMenuItem;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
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

public class TFavoriteMessageDetailActivity extends MessageDetailActivity {
    private static String TAG = "";
    /**
     * Handles events raised inside each detail page; attached to every page built by
     * createPageView.
     */
    private final DetailViewEventListener detailListener = new MessageActionListener(this);
    private final MessageDetailViewListener messageDetailListener = new MessageOpenHandler(this);
    /**
     * Comes from the "thread_info" extra. While it is null, loadMessages returns nothing and
     * setupActionBar creates no action bar.
     */
    protected ConversationInfo threadInfo = null;
    SmishingPopupManager actionPopup = null;
    /**
     * Guards memo updates, which can arrive from the threads started by saveMemoAsync.
     */
    private final Object lock = new Object();
    private ProfileGroupDialog profileDialog = null;
    /**
     * Listens for the "RETRIEVE_TRANSACTION" local broadcast between onCreate and onDestroy.
     */
    private final BroadcastReceiver retrieveReceiver = new RetrieveResultReceiver(this);
    long focusedMessageId = -1;
    /**
     * When false, onPause skips saving the current page's memo; only finishWithoutSaving clears
     * it.
     */
    boolean finishOnPause = true;

    /**
     * Lets a helper close the screen without the pause-time memo save; the flag must be cleared
     * before finish triggers onPause.
     */
    static void finishWithoutSaving(TFavoriteMessageDetailActivity activity) {
        activity.finishOnPause = false;
        activity.finish();
    }

    /**
     * Gives helpers in the package access to the private updateMessageTag.
     */
    static boolean updateTag(TFavoriteMessageDetailActivity activity, ChatMessage message, String tag) {
        return activity.updateMessageTag(message, tag);
    }

    @Override
    protected final ArrayList<? extends TimedRecord> loadMessages(TimedRecord target) {
        ChatMessage message = (ChatMessage) target;
        if (this.threadInfo == null) {
            return new ArrayList();
        }
        // Categories 900, 1000 and 1006, and custom categories, load by thread. Any other
        // category, for example 3, loads by date.
        boolean processByDate = false;
        switch (this.threadInfo.category) {
            case 900:
            case 1000:
            case 1006:
                break;
            default:
                processByDate = !MessageCacheManager.isCustomCategory(this.threadInfo.category);
                break;
        }
        ArrayList<ChatMessage> messages;
        if (processByDate) {
            // Date loading needs the payment record stored for this message; without one the pager
            // gets an empty list. target must be non-null here, because its id is read.
            CardPaymentModel paymentInfo = TagMsgDao.getLatestByMsgId(message.id);
            if (paymentInfo == null) {
                messages = new ArrayList();
            } else {
                messages = MessageDao.getAdjacentDateMessages(this.threadInfo.category, this.threadInfo.threadId, paymentInfo);
            }
        } else if (MessageActions.containsBlockedWord(this.threadInfo.address) && !DeviceProfile.isPantech() && !DeviceProfile.isStandard()) {
            messages = MessageDao.getSentMessagesForThread(this.threadInfo.threadId);
        } else {
            // Otherwise the messages around target in the same thread and address are loaded.
            messages = MessageDao.getAdjacentThreadMessages(this.threadInfo.threadId, this.threadInfo.address, message);
        }
        return messages;
    }

    @Override
    protected final void onMessageDeselected(TimedRecord deselected) {
        ChatMessage chatMessage = (ChatMessage) deselected;
        if (chatMessage != null) {
            // Saves the memo typed on the page being left, then refreshes the header and menu for
            // the page that is now current.
            MessageDetailView pageView = getPageViewFor(chatMessage);
            if (pageView != null) {
                saveMemoAsync(pageView);
            }
        }
        updateHeader();
        updateMenuVisibility();
    }

    @Override
    protected final TimedRecord getInitialMessage() {
        // Queries the database on every call; a missing extra becomes id -1.
        return MessageDao.getMessageById(getIntent().getLongExtra("focus_message_id", -1));
    }

    @Override
    protected final MessageDetailView createPageView() {
        MessageDetailView2 detailView = new MessageDetailView2(this);
        detailView.setDetailViewEventListener(this.detailListener);
        detailView.setMessageDetailViewListener(this.messageDetailListener);
        return detailView;
    }

    public static void start(Context context, ConversationInfo threadInfo, long focusMessageId) {
        if (context != null) {
            Intent i = new Intent(context, TFavoriteMessageDetailActivity.class);
            i.putExtra("thread_info", threadInfo);
            i.putExtra("focus_message_id", focusMessageId);
            context.startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // threadInfo is read before super.onCreate, so it is already set if the base class calls
        // loadMessages or setupActionBar while it creates itself.
        if (intent.hasExtra("thread_info")) {
            this.threadInfo = (ConversationInfo) intent.getParcelableExtra("thread_info");
        }
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("RETRIEVE_TRANSACTION");
        // Uses the application-wide LocalBroadcastManager. onDestroy must unregister this same
        // receiver instance.
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(this.retrieveReceiver, filter);
        this.currentPageName = "md.me";
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissPopups();
        // The memo of the visible page is saved unless finishWithoutSaving asked to skip it.
        if (this.finishOnPause) {
            MessageDetailView pageView = getCurrentPageView();
            if (pageView != null) {
                saveMemoAsync(pageView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(this.retrieveReceiver);
    }

    @Override
    public final void setupActionBar(ViewGroup viewContainer) {
        // Without threadInfo no action bar is created here, and updateHeader does nothing.
        if (this.threadInfo != null) {
            this.actionBar = ActionBarFactory.createActionBar(viewContainer, ActionBarStyle.MESSAGE_DETAIL);
            updateHeader();
        }
    }

    @Override
    public final void onOptionsDialogReady(QuickMenu menu) {
        // All nine rows are always added. updateMenuVisibility then hides or disables the ones
        // that do not fit the current message.
        if (menu != null) {
            menu.addItem(new QuickMenuItem(R.string.menu_all_mark_as_unread));
            menu.addItem(new QuickMenuItem(R.string.menu_all_mark_as_read));
            menu.addItem(new QuickMenuItem(R.string.text_copy));
            menu.addItem(new QuickMenuItem(R.string.delete));
            menu.addItem(new QuickMenuItem(R.string.forwarding));
            menu.addItem(new QuickMenuItem(R.string.lock_msg));
            menu.addItem(new QuickMenuItem(R.string.unlock_msg));
            menu.addItem(new QuickMenuItem(R.string.sharing));
            menu.addItem(new QuickMenuItem(R.string.favorite));
        }
        updateMenuVisibility();
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle item) {
        // Clicks are ignored unless scrollState is 0.
        if (this.scrollState == 0) {
            // If this app is not the default SMS app, the more button asks to become default
            // instead of opening the menu.
            if (!DefaultSmsHelper.isDefaultApp() && item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE) {
                DefaultSmsHelper.requestDefaultApp(this);
            } else if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
                finish();
            } else if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MULTI_PROFILE) {
                // dismissPopups also sets profileDialog to null, so a new dialog is built with
                // NewMessageLauncher and the thread's addresses, then shown.
                dismissPopups();
                if (this.profileDialog == null) {
                    this.profileDialog = new ProfileGroupDialog(this);
                    this.profileDialog.listener = new NewMessageLauncher(this);
                    if (this.threadInfo != null) {
                        this.profileDialog.setAddresses(this.threadInfo.address);
                    }
                } else if (this.profileDialog.isShowing()) {
                    return;
                }
                this.profileDialog.show();
            } else if (item != ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE) {
                // Earlier platform versions dial at once. On Marshmallow or later, the app dials
                // here only when requestPermissions for CALL_PHONE with request code 200 returns
                // false. threadInfo must be non-null on this path.
                if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL && (!AppUtils.isMarshmallowOrLater() || !PermissionHelper.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 200))) {
                    MessageActions.dialNumber(this, this.threadInfo.address);
                }
            } else if (!TApplication.checkCategorizing(true)) {
                updateMenuVisibility();
                initOptionsMenu();
            }
        }
    }

    @Override
    public final void onItemSelected(int itemId) {
        // Acts only when the options dialog exists and there is a current message. Every action
        // works on that one message, wrapped in a list where the called method takes a list.
        if (this.optionsDialog != null) {
            ChatMessage message = (ChatMessage) getCurrentMessageModel();
            if (message != null) {
                ArrayList<ChatMessage> messages = new ArrayList();
                messages.add(message);
                switch (itemId) {
                    case R.string.delete:
                        // Passes the message's locked state, with RefreshTask as the callback.
                        MessageDeleter.confirmDelete(this, messages, message.isLocked(), new RefreshTask(this));
                        return;
                    case R.string.favorite:
                        showFavoriteDialog();
                        return;
                    case R.string.forwarding:
                        NewMessageActivity.startWithMessageId(this, message.id);
                        return;
                    case R.string.lock_msg:
                    case R.string.unlock_msg:
                        // Both rows share one case; the lock flag is true only for the lock row.
                        MessageActions.setMessagesLocked(messages, itemId == R.string.lock_msg, new SaveCallback(this));
                        return;
                    case R.string.menu_all_mark_as_read:
                        markReadState(message, true);
                        return;
                    case R.string.menu_all_mark_as_unread:
                        markReadState(message, false);
                        return;
                    case R.string.save:
                        MessageActions.sendMessages(messages, new DownloadCallback(this));
                        return;
                    case R.string.sharing:
                        MessageActions.processSingleMessage(message, new ShareCallback(this));
                        return;
                    case R.string.text_copy:
                        try {
                            // Clipboard failures are swallowed, so the copy-completed toast
                            // appears even when nothing was copied.
                            AppServices.INSTANCE.getClipboardManager().setPrimaryClip(ClipData.newPlainText("Copied Text", message.text));
                        } catch (Exception e) {
                        }
                        AppToast.showToast(R.string.noti_copy_completed, Toast.LENGTH_SHORT);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    void updateHeader() {
        if (this.threadInfo != null && this.actionBar != null) {
            // Binds the conversation's address and thread id into the header.
            ActionBarFactory.bindContact(this.actionBar, this.threadInfo.address, this.threadInfo.threadId);
        }
    }

    private void updateMenuVisibility() {
        if (this.optionsDialog != null) {
            ChatMessage message = (ChatMessage) getCurrentMessageModel();
            if (message != null) {
                // On one device profile, a message from a known number shows the lock row disabled
                // and hides unlock. Otherwise exactly one of lock and unlock is shown and enabled,
                // chosen by the lock state.
                if (DeviceProfile.isFoxconn() && PhoneNumberFormatter.isKnownNumber(message.address)) {
                    this.optionsDialog.setRowVisibility(R.string.lock_msg, View.VISIBLE);
                    this.optionsDialog.setRowVisibility(R.string.unlock_msg, View.GONE);
                    this.optionsDialog.setRowEnabled(R.string.lock_msg, false);
                } else if (message.isLocked()) {
                    this.optionsDialog.setRowVisibility(R.string.lock_msg, View.GONE);
                    this.optionsDialog.setRowVisibility(R.string.unlock_msg, View.VISIBLE);
                    this.optionsDialog.setRowEnabled(R.string.unlock_msg, true);
                } else {
                    this.optionsDialog.setRowVisibility(R.string.lock_msg, View.VISIBLE);
                    this.optionsDialog.setRowEnabled(R.string.lock_msg, true);
                    this.optionsDialog.setRowVisibility(R.string.unlock_msg, View.GONE);
                }
                // A sent message shows the unread row disabled. A received message shows unread
                // when read is 1, and read otherwise.
                if (message.isSent()) {
                    this.optionsDialog.setRowVisibility(R.string.menu_all_mark_as_read, View.GONE);
                    this.optionsDialog.setRowVisibility(R.string.menu_all_mark_as_unread, View.VISIBLE);
                    this.optionsDialog.setRowEnabled(R.string.menu_all_mark_as_unread, false);
                } else if (message.read == 1) {
                    this.optionsDialog.setRowVisibility(R.string.menu_all_mark_as_read, View.GONE);
                    this.optionsDialog.setRowVisibility(R.string.menu_all_mark_as_unread, View.VISIBLE);
                    this.optionsDialog.setRowEnabled(R.string.menu_all_mark_as_unread, true);
                } else {
                    this.optionsDialog.setRowVisibility(R.string.menu_all_mark_as_read, View.VISIBLE);
                    this.optionsDialog.setRowEnabled(R.string.menu_all_mark_as_read, true);
                    this.optionsDialog.setRowVisibility(R.string.menu_all_mark_as_unread, View.GONE);
                }
                // Box type 3 disables forwarding and sharing; any other type enables them.
                if (message.getBoxType() == 3) {
                    this.optionsDialog.setRowEnabled(R.string.forwarding, false);
                    this.optionsDialog.setRowEnabled(R.string.sharing, false);
                } else {
                    this.optionsDialog.setRowEnabled(R.string.forwarding, true);
                    this.optionsDialog.setRowEnabled(R.string.sharing, true);
                }
                // Copy is enabled only when the message text is not blank.
                if (TextValidator.isBlank(message.text)) {
                    this.optionsDialog.setRowEnabled(R.string.text_copy, false);
                } else {
                    this.optionsDialog.setRowEnabled(R.string.text_copy, true);
                }
            }
        }
    }

    private boolean updateMessageTag(ChatMessage message, String tag) {
        boolean updated = false;
        // A null message, or a tag equal to the current memo, is skipped; a null tag is always
        // written. Example: with memo null and tag "", the update goes ahead, null is stored in
        // the database and memo becomes "".
        if (!(message == null || (tag != null && tag.equals(message.getMemo())))) {
            // Holding lock keeps the database write and the field update together when several
            // save threads run.
            synchronized (this.lock) {
                // Blank tags are stored as null, while message.memo keeps the tag exactly as
                // given. The method returns true only if updateMemo succeeds.
                if (MessageDao.updateMemo(message.id, TextValidator.isBlank(tag) ? null : tag)) {
                    message.memo = tag;
                    updated = true;
                }
            }
        }
        return updated;
    }

    private void saveMemoAsync(MessageDetailView pageView) {
        // Each call starts a new thread running MemoSaveTask for that page, so calls can overlap.
        new Thread(new MemoSaveTask(this, pageView)).start();
    }

    /**
     * Each popup is set to null after it is dismissed, so repeated calls from onPause and the
     * profile button do nothing more.
     */
    final void dismissPopups() {
        if (this.profileDialog != null) {
            this.profileDialog.dismiss();
            this.profileDialog = null;
        }
        if (this.actionPopup != null) {
            this.actionPopup.dismissAll();
            this.actionPopup = null;
        }
    }

    private void markReadState(ChatMessage message, boolean isRead) {
        if (message != null) {
            // Runs ReadStateTask for the single message; a null message is ignored.
            new ReadStateTask(this, message, isRead).executeSerialOrParallel(false, null);
        }
    }

    private void showFavoriteDialog() {
        // Lists every transaction type and preselects the one matching the current message's
        // status. With no status or no match, index 0 is selected; if several types match, the
        // last one wins. Example: three types, with the status matching the third, give position
        // 2.
        int index = 0;
        int position = 0;
        // Requires a current message, since its messageId is used to find the status.
        MessageModel curMsgModel = (ChatMessage) getCurrentMessageModel();
        TransactionManager.getInstance();
        ArrayList<TypeDisplay> typeList = TransactionManager.getAllTransactions();
        TransactionManager.getInstance();
        MessageStatusDataModel tagOptionStatus = TransactionManager.findTransaction(curMsgModel.messageId);
        ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.setOrientation(TApplication.getInstance().getResources().getConfiguration().orientation);
        dlg.setTitle(R.string.favorite_msg);
        while (index < typeList.size()) {
            TypeDisplay typeDisplay = typeList.get(index);
            dlg.addItem(typeDisplay.dispName);
            if (tagOptionStatus != null && tagOptionStatus.type == typeDisplay.type) {
                position = index;
            }
            index++;
        }
        dlg.setSelectedIndex(position);
        dlg.setChoiceMode(ConfirmDialog.SINGLE_CHOICE);
        // The confirm listener gets the type list and the existing status so it can apply the
        // chosen row.
        dlg.setOnConfirmListener(new DeleteConfirmListener(this, typeList, tagOptionStatus));
        // DismissListener receives this activity and runs when the dialog closes.
        dlg.setOnDismissListener(new DismissListener(this));
        dlg.show();
    }
}
