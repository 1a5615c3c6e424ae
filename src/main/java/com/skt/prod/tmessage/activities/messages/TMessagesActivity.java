/*
 * Hosts pages of conversation fragments around one shared compose box. Static launchers put thread
 * info, category, entry path and paging flag into the intent, and onCreate and onNewIntent read
 * them into threadInfo. getRecipients builds the page list and createFragment builds a regular or
 * sender-group page for each entry. Each page switch runs updateRecipients, which forwards pending
 * items, restores or clears drafts and refreshes the header. Restored drafts leave the list at
 * once and are deleted on a background thread. A back press that saves a draft sets finishPending,
 * and onItem finishes later.
 */
package com.skt.prod.tmessage.activities.messages;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.AbsMessageFragment;
import com.skt.prod.tmessage.activities.base.MessageActionListener;
import com.skt.prod.tmessage.activities.base.TBaseMessagesActivity;
import com.skt.prod.tmessage.activities.base.TBaseMessagesFragment;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache.ImageLoader;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.yorumplus.activities.YorumPlusMessageFragment;
import com.skt.prod.tmessage.yorumplus.activities.YorumPlusSenderItem;
import com.skt.prod.tmessage.yorumplus.database.message.SenderDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TMessagesActivity extends TBaseMessagesActivity {
    private static String TAG = "";

    /**
     * Found by id in handleIntent, which onCreate runs after setContentView; onResume, onPause and
     * onBackPressed use it without a null check.
     */
    TComposeMessageView composeView;

    private BaseDialog draftDialog = null;

    /**
     * Set when a back press saved a draft. While set, handleDraftMessage restores nothing and
     * onItem finishes on a reportable message. Reset in onDestroy.
     */
    boolean finishPending = false;

    /**
     * Overwritten by handleIntent from the intent extra, false when the extra is absent; returned
     * by isPagerEnabled.
     */
    private boolean enablePageConversation = true;

    /**
     * Conversation the screen was opened for: taken from saved state first, otherwise from the
     * intent, and replaced in onNewIntent only when the new intent carries thread_info.
     */
    private ConversationInfo threadInfo = null;

    /**
     * Registered in onResume and unregistered in onPause, so it listens only while the screen is
     * resumed.
     */
    private final BroadcastReceiver reservationReceiver = new ReservationChangeReceiver(this);

    /**
     * Registered in onCreate for the draft-check and draft-saved actions and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver draftReceiver = new DraftMessageReceiver(this);

    /**
     * Given to each regular fragment as unusedHolder, both in createFragment and again in
     * updateRecipients.
     */
    private final MessageActionListener fragmentCallback = new ActivityMessageCallback(this);

    /**
     * Reuses the caller's intent with clear-top, category 1000 and paging on; unlike
     * launchConversationFull it adds no thread_info or from_where.
     */
    public static void startWithIntent(Context context, Intent data) {
        data.setClass(TApplication.getInstance(), TMessagesActivity.class);
        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        data.putExtra("category_id", 1000);
        data.putExtra("enable_page_conversation", true);
        context.startActivity(data);
    }

    /**
     * Paging stays on and no message is focused (-1).
     */
    public static void launchConversation(Context context, long threadId, String address, int categoryId, int launchMethod) {

        launchConversationFull(context, threadId, address, categoryId, launchMethod, -1L, true);
    }

    /**
     * Entry path 1, no focused message, paging off.
     */
    public static void launchConversationDefault(Context context, long threadId, String address, int categoryId) {

        launchConversationFull(context, threadId, address, categoryId, 1, -1L, false);
    }

    public static void launchConversationWithFocus(Context context, long threadId, String address, int categoryId,
                                                   int launchMethod, long focusMessageId) {

        launchConversationFull(context, threadId, address, categoryId, launchMethod, focusMessageId, true);
    }

    /**
     * A blank address in category 1000 is resolved from the thread id. An address containing a
     * comma is replaced by resolveAddress(threadId, true) when that result is non-empty.
     */
    public static void launchConversationFull(Context context, long threadId, String address, int categoryId,
                                              int launchMethod, long focusMessageId, boolean enablePageConversation) {

        if (TextValidator.isBlank(address) && categoryId == 1000) {
            address = ConversationCache.getInstance().resolveAddress(threadId, false);
        }

        // 그룹 대화이면 수신자 번호 목록으로 주소를 대체
        if (address != null && address.contains(",")) {
            String rcvNumsAddr = ConversationCache.getInstance().resolveAddress(threadId, true);

            if (TextValidator.isNotEmpty(rcvNumsAddr)) {
                address = rcvNumsAddr;
            }
        }

        Intent intent = new Intent(TApplication.getInstance(), TMessagesActivity.class);
        ConversationInfo threadInfo = new ConversationInfo(threadId, address, categoryId);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("thread_info", threadInfo);

        intent.putExtra("from_where", launchMethod);
        intent.putExtra("enable_page_conversation", enablePageConversation);

        // Paths 2 and 3 use setFlags, which replaces any earlier flags; path 9 only adds new-task,
        // and every other path adds no flags.
        if (launchMethod == 2
                || launchMethod == 3) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (launchMethod == 9) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Zero or the -1 default means no focus, so the extra is left out.
        if (focusMessageId > 0) {
            intent.putExtra("focus_message_id", focusMessageId);
        }

        context.startActivity(intent);
    }

    /**
     * Builds one page entry per distinct key, in cache order. Sender-group items are keyed by name
     * plus "_YORUM", with thread -1 and category -100. Other items are keyed by recipient address,
     * falling back to the contact name, with category 1000. A repeated key overwrites the entry
     * unless the new thread id is 0 or below. Example: ids 5 then -1 for the same address keep 5,
     * while ids -1 then 5 end with 5.
     */
    @Override
    public final List getRecipients() {

        LinkedHashMap<String, ConversationInfo> uniqueList = new LinkedHashMap<String, ConversationInfo>();
        List<ConversationItem> _list = MessageCache.getInstance().getMessages();
        if (!TextValidator.isEmpty(_list)) {
            for (ConversationItem msg : _list) {
                if (msg instanceof YorumPlusSenderItem) {
                    YorumPlusSenderItem senderItem = (YorumPlusSenderItem) msg;
                    uniqueList.put(senderItem.getContactName() + "_YORUM",
                            new ConversationInfo(-1L,
                                    senderItem.getContactName(),
                                    -100));
                } else {
                    String rcvNumsAddr = ConversationCache.getInstance().resolveAddress(msg.getThreadId(), true);
                    if (TextValidator.isBlank(rcvNumsAddr)) rcvNumsAddr = msg.getContactName();

                    if (uniqueList.containsKey(rcvNumsAddr) && msg.getThreadId() <= 0) {
                        continue;
                    }
                    uniqueList.put(rcvNumsAddr, new ConversationInfo(msg.getThreadId(), rcvNumsAddr, 1000));
                }
            }
        }
        // LinkedHashMap keeps first-insertion order even when a value is overwritten, so page
        // order follows the cache.
        return new ArrayList<ConversationInfo>(uniqueList.values());
    }

    @Override
    public final ConversationInfo getCurrentConversation() {
        return threadInfo;
    }

    @Override
    public final AbsMessageFragment createFragment(ConversationInfo info) {
        AbsMessageFragment newFragment;

        // Category -100 marks a sender-group page built from the address alone; every other
        // category gets a TMessagesFragment wired to the activity callback.
        if (info.category != -100) {

            TMessagesFragment messagesFragment = TMessagesFragment.newInstance(info);
            newFragment = messagesFragment;

            messagesFragment.unusedHolder = fragmentCallback;

        } else {

            newFragment = YorumPlusMessageFragment.newInstance(info.address);
        }

        return newFragment;
    }

    @Override
    public final boolean isPagerEnabled() {
        return enablePageConversation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("CHECK_DRAFT_MESSAGE");
        filter.addAction("SAVED_DRAFT_MESSAGE");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(draftReceiver, filter);
        setMaxAttachmentCount(10);

        // Saved state takes priority over the intent because onSaveInstanceState stores the page
        // actually shown, which may differ from the one first launched.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("thread_info")) {
            threadInfo = savedInstanceState.getParcelable("thread_info");
            if (threadInfo != null) {
                try {
                    // Resolves the thread for the restored address. Its return value is unused,
                    // and a SecurityException is ignored so restoring continues.
                    ConversationCache.getInstance().resolveThreadId(threadInfo.address,
                            ",", true, true);
                } catch (SecurityException ignore) {
                }
            }
            savedInstanceState.remove("thread_info");
        }

        if (threadInfo == null) {
            threadInfo = getIntent().getParcelableExtra("thread_info");
        }

        // Must come before handleIntent, which finds the compose view in this layout.
        setContentView(R.layout.activity_messages);

        handleIntent(getIntent());

        // 진입 경로와 카테고리에 따라 스크린 코드 지정
        try {
            // Only entry path 1 sets a screen code. Categories 1000 and 1006 get fixed codes, and
            // -100 builds a code from the sender's thread id looked up by address. Every other
            // case leaves screenCode as inherited.
            if (fromWhere == 1) {
                if (categoryId == 1000) {
                    screenCode = "al.md";
                } else if (categoryId == 1006) {
                    screenCode = "ml.md";
                } else if (categoryId == -100) {
                    if (threadInfo != null) {
                        YorumPlusSenderModel senderModel =
                                SenderDao.getByThreadName(threadInfo.address);
                        if (senderModel != null) {
                            screenCode = "al.eh." + senderModel.threadId;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
            // Any failure, such as in the sender lookup, only triggers a log sync; creation
            // carries on.
            ignore.getMessage();
            LogFileManager.syncLogs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isDefaultApp = DefaultSmsHelper.isDefaultApp();
        composeView.updateTextSize();

        // The typed input is cleared on every resume while the app is not the default SMS app.
        if (!isDefaultApp) {
            composeView.clearInput();
        }

        // Paired with the unregister in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("OBSERVER_RESERVATION_MESSAGE_CHANGE");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(reservationReceiver,
                filter);
    }

    @Override
    public void onPause() {
        composeView.hideKeyboardDelayed();
        super.onPause();

        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(reservationReceiver);

        if (draftDialog != null) {
            draftDialog.dismiss();
            draftDialog = null;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(draftReceiver);
        finishPending = false;

        // Empties the ImageLoader instance's pending-view and future maps when this screen is
        // destroyed.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.pendingByView.clear();
        imageLoader.futures.clear();

        TMessagesFragment.reloadConversations();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (composeView != null) {
            composeView.adjustInputBoxHeight();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the page currently shown rather than threadInfo, so after paging and re-creation
        // onCreate restores that page.
        AbsMessageFragment fragment = getCurrentFragment();
        if (fragment != null) {
            outState.putParcelable("thread_info", fragment.getConversationInfo());
        }
    }

    /**
     * Runs on a page switch. Items held by the new fragment are sent, and on success a progress
     * indicator shows and the input clears; then, on special devices, the current page's latest
     * draft may be restored. Without a new fragment, draft loading runs unless an sms_body is
     * pending. A pending sms_body then replaces the input, after the thread's drafts are deleted
     * on special devices.
     */
    @Override
    public final void updateRecipients(AbsMessageFragment currentFragment, AbsMessageFragment newFragment) {
        super.updateRecipients(currentFragment, newFragment);

        if (isFinishing()) return;

        if (currentFragment instanceof TBaseMessagesFragment) {
            ((TBaseMessagesFragment) currentFragment).unusedHolder = fragmentCallback;
        }

        Intent intent = getIntent();
        boolean hasSmsBody = intent != null && intent.hasExtra("sms_body");
        // Reset on every page switch, so ids excluded for an earlier page never block a draft on
        // this one.
        excludedDraftIds.clear();

        if (newFragment != null) {
            ArrayList items = newFragment.getItems();

            if (!TextValidator.isEmpty(items) &&
                    sendMessageTo(items, new RefreshMessagesRunnable(this))) {
                super.showProgress("", false);
                clearComposeInput();
            }

            if (currentFragment instanceof TBaseMessagesFragment) {
                TBaseMessagesFragment messagesFragment = (TBaseMessagesFragment) currentFragment;

                if (messagesFragment != null) {
                    if (!isReadyToLoad() && DeviceProfile.isSpecialCase() &&
                            !messagesFragment.redirectToNewMessageIfNeeded()) {
                        ChatMessage draftMsg = MessageDao.getLatestDraft(messagesFragment.getConversationId());

                        if (draftMsg != null &&
                                !MmsSpamCache.getInstance().isRecentSms(draftMsg.getUri().toString())) {
                            handleDraftMessage(messagesFragment, draftMsg);
                        }
                    }
                }
            }
        } else {
            // With a pending sms_body, loading the draft is skipped; the body fills the input
            // below instead.
            if (!hasSmsBody) startLoadTask();

            onLoadStateChanged(currentFragment.isItemLoaded());
            refreshHeaderAndMenu();
        }

        if (hasSmsBody) {
            // 본문이 전달되면 해당 대화의 임시 저장 문자를 삭제
            if (DeviceProfile.isSpecialCase()) {
                ArrayList<ChatMessage> tempList = MessageDao.getDraftMessagesForThread(currentFragment.getConversationInfo
                        ().threadId);
                if (!TextValidator.isEmpty(tempList)) {
                    MessageDeleter.deleteMessages(tempList, true);
                }
            }

            String body = intent.getStringExtra("sms_body");
            composeView.setInputMessage(body);
            // Removed so a later page switch with the same intent does not insert the body again.
            intent.removeExtra("sms_body");
        }
    }

    /**
     * Binds the compose view on the first call only, then focuses it and closes the attach grid on
     * every call.
     */
    private void handleIntent(Intent intent) {

        if (composeView == null) {
            composeView = (TComposeMessageView) findViewById(R.id.message_input_box);
            this.bindComposeView(composeView);
        }

        composeView.requestFocus();
        if (composeView.isAttachGridShowing()) {
            composeView.hideAttachGrid();
        }

        this.enablePageConversation = intent.getBooleanExtra("enable_page_conversation", false);
    }

    /**
     * 현재 대화의 최신 임시 저장 문자를 읽어 작성 화면으로 옮긴다.
     **/
    final void startLoadTask() {
        // Works only on special-case devices. A negative conversation id or entry path 5 triggers
        // a refresh first, so the id read below comes after it; a draft is looked up only for a
        // positive id.
        if (DeviceProfile.isSpecialCase()) {
            AbsMessageFragment currentFragment = getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof TBaseMessagesFragment) {
                TBaseMessagesFragment messagesFragment = (TBaseMessagesFragment) currentFragment;

                if (messagesFragment.getConversationId() < 0 || fromWhere == 5) {
                    messagesFragment.refreshConversation();
                }

                long conversationId = messagesFragment.getConversationId();
                if (messagesFragment.getConversationId() > 0) {
                    ChatMessage draftMsg = MessageDao.getLatestDraft(conversationId);
                    if (draftMsg != null) {
                        handleDraftMessage(messagesFragment, draftMsg);
                    }
                }
            }
        }
    }

    /**
     * Moves a stored draft into the compose box, removes it from the list and deletes it on a new
     * thread. Nothing happens while finishing, for an excluded id, while finishPending is set,
     * when the app is not the default SMS app, or when the spam cache reports the uri as recent.
     */
    final void handleDraftMessage(TBaseMessagesFragment fragment, ChatMessage draftMsg) {
        if (isFinishing() || fragment == null || draftMsg == null) return;

        // 현재 삭제 예정인 draftMsg 가 exclude id 에 존재할 경우, 삭제 되지 않음.
        boolean alreadyExcluded = draftMsg != null && excludedDraftIds.contains(draftMsg.id);

        if (!alreadyExcluded && !finishPending &&
                DefaultSmsHelper.isDefaultApp() &&
                !MmsSpamCache.getInstance().isRecentSms(draftMsg.getUri().toString())) {

            // Incoming drafts not yet checked get their content loaded before the text and
            // attachment test below reads them.
            if (!draftMsg.isOutgoing() && !draftMsg.checked) {
                MmsPartHelper.loadMessageContent(draftMsg);
            }

            // A draft with no text and no attachments is not restored but is still removed and
            // deleted below.
            if (!(TextValidator.isEmpty(draftMsg.text) && draftMsg.attachments.size() <= 0)) {

                if (draftMsg != null) {
                    try {
                        // draft 문자 복원
                        applyTempMessage(draftMsg);
                        if (DeviceProfile.isSamsung() || DeviceProfile.isPantech()) {
                            // 임시 저장 문자 복원 후 첨부화면 숨기기
                            composeView.hideAttachGrid();

                            composeView.focusInput();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Runs even when restoring threw, since that exception is ignored above; the row
            // leaves the list before the background delete starts.
            if (fragment.adapter != null) {
                fragment.adapter.remove(draftMsg);
            }

            Thread threadDeleteMessageAndTrackAnalytic = new Thread(
                    new SerializedMessageRunnable(this, fragment, draftMsg),
                    "deleteDraftMessageAndInsertToComposeView");
            threadDeleteMessageAndTrackAnalytic.start();
        }
    }

    @Override
    public final void onLoadStateChanged(boolean loaded) {

        if (loaded) {
            composeView.setVisibility(View.GONE);
            composeView.hideKeyboardDelayed();
        } else {
            composeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first closes an open attach grid. A visible, loaded fragment goes back normally.
     * Otherwise the draft is saved unless a send is pending. Entry path 2 then opens the main list
     * for the page's category and finishes. A saved draft sets finishPending and keeps the screen
     * open. Any other case goes back normally.
     */
    @Override
    public void onBackPressed() {
        if (composeView.isAttachGridShowing()) {
            composeView.hideAttachGrid();
            return;
        }

        AbsMessageFragment fragment = getCurrentFragment();
        if (fragment == null) {
            super.onBackPressed();
            return;
        }

        if (fragment.isVisible() && fragment.isItemLoaded()) {
            super.onBackPressed();
        } else {
            boolean drafted = false;

            if (!isSendPending()) {
                drafted = saveDraft();
            }

            ConversationInfo info = fragment.getConversationInfo();

            // 메시지 리스트 화면으로 이동
            if (fromWhere == 2) {
                TMainActivity.start(this, "ACTION_SHOW_MSG_LIST", info.category);
                finish();
            } else if (drafted) {
                finishPending = true;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onItem(ChatMessage message) {
        super.onItem(message);

        // A reportable message while finishPending is set completes a deferred back press; any
        // other call reloads the current page's first page.
        if (message != null && message.isReportable() && finishPending) {
            finish();
        } else {
            AbsMessageFragment frag = getCurrentFragment();
            if (frag != null) {
                frag.loadFirstPage();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Attachment limit and reservation mode go back to their defaults for each new intent.
        setMaxAttachmentCount(10);
        setReservationMode(false, 0, false);
        // Typed text is sent and cleared before switching when the new thread id or the current
        // categoryId differs from the page's. Example: thread 5 shown, new thread 8, so the text
        // is sent.
        if (composeView != null && !composeView.isInputEmpty()) {
            ConversationInfo newConvInfo = intent.getParcelableExtra("thread_info");
            // A missing thread_info gives -1, which differs from any positive conversation id, so
            // typed text is sent.
            long newThreadId = newConvInfo == null ? -1L : newConvInfo.threadId;

            AbsMessageFragment currFragment = getCurrentFragment();
            if (currFragment != null && currFragment instanceof TBaseMessagesFragment) {

                TBaseMessagesFragment msgFragment = (TBaseMessagesFragment) currFragment;

                if (newThreadId != msgFragment.getConversationId() ||
                        categoryId != msgFragment.getConversationType()) {
                    sendMessage((Runnable) null);
                    clearComposeInput();
                }
            } else {
                // With typed text and no regular messages page, the new intent is dropped: neither
                // setIntent nor loadConversation runs.
                return;
            }
        }

        // Stored so later getIntent calls, such as the sms_body check in updateRecipients, see the
        // new extras.
        setIntent(intent);

        if (intent.getParcelableExtra("thread_info") != null)
            threadInfo = intent.getParcelableExtra("thread_info");
        handleIntent(intent);

        loadConversation();
    }

    @Override
    public final void onConversationSelected(ConversationInfo info, int numExcluded) {
        super.onConversationSelected(info, numExcluded);

        if (!isFinishing()) {
            refreshHeaderAndMenu();
        }
    }
}
