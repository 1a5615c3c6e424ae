/*
 * Shows one conversation's messages in a list, with a header above it that either rates the other
 * party's number or warns that the number is a reported cheat. onCreateView wires the views and
 * picks an adapter. setConversation swaps the adapter when needed, reloads and starts a spinner,
 * and onMessagesLoaded stops the spinner, refreshes the block footer and clears notifications.
 * allItemsSynced decides which header to show from contacts, the block list and the report
 * manager, and showEvaluation draws the like and hate counts. The rating dialogs are held in three
 * fields so that dismissPopups can close any open one before another opens, and a local broadcast
 * receiver is live only between onResume and onPause.
 */
package com.skt.prod.tmessage.activities.messages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.AgreementHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.BaseArrayAdapter;
import com.skt.prod.tmessage.activities.base.LoadMessageType;
import com.skt.prod.tmessage.activities.base.TBaseMessagesFragment;
import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.EvaluateNumberDialog;
import com.skt.prod.tmessage.activities.widget.EvaluatedNumberInfoDialog;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.VelocityTrackListView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.UserReportCategory;
import com.skt.prod.tmessage.business.UserReportNumberInfoManager;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.database.model.SpamAddressModel;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;
import com.skt.prod.tmessage.model.AddressReport;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.SelectionItem;
import com.skt.prod.tmessage.cache.BlockedNumberCache;

import java.util.ArrayList;

/**
 * conversationInfo, messageAdapter, listView, selectionMode, newMsgMode and needsReload are not
 * declared here and are used as state inherited from the base fragment; most methods copy
 * conversationInfo into a local first and return early when it is null.
 */
public class TMessagesFragment extends TBaseMessagesFragment {
    private static String tempText = "";
    /**
     * Set in onCreateView and set to null in onDestroy, so every later user checks it for null
     * before touching the list.
     */
    VelocityTrackListView messageList;
    /**
     * Banner for a newly arrived message; ShowBannerRunnable is posted from onMessageChanged, and
     * this view's click listener and updateRunnable are both built in onCreateView.
     */
    TextView newMessagePopup;
    Runnable updateRunnable;
    /**
     * Inflated once, on the first onAfterMenuUpdate call, and reused afterwards, so the same view
     * object is added to and removed from the list.
     */
    private View blockAddressFooter = null;
    private ImageView loadingProgress = null;

    /**
     * When false, allItemsSynced hides all three header views and shows none of them.
     */
    public boolean headerEnabled = true;
    final Object syncLock = new Object();
    /**
     * Set to true only on the non-blocked path of allItemsSynced, after a report lookup has been
     * shown or requested.
     */
    boolean headerRequested = false;
    /**
     * Cheat warning, rating header and rating buttons; allItemsSynced hides all three before it
     * decides which one to show again.
     */
    View cheatHeader = null;
    View evaluateHeader = null;
    View evaluateButtonContainer = null;
    private View evaluateInfoContainer = null;
    private View evaluateFirstText = null;
    TextView evaluateEditButton = null;
    private View likePlus = null;
    private View hatePlus = null;
    private TextView likeCount = null;
    private TextView hateCount = null;
    private TextView categoryInfo = null;
    /**
     * The last report passed to showEvaluation, kept even when it is null.
     */
    AddressReport currentEvaluation = null;

    /**
     * The three dialogs below are each created only after dismissPopups has closed and cleared all
     * of them, so at most one is open at a time.
     */
    EvaluateNumberDialog likeListPopup = null;

    EvaluatedNumberInfoDialog evaluationDialog = null;
    BaseDialog confirmDialog = null;
    final Object dialogLock = new Object();

    /**
     * Registered in onResume for four local actions and unregistered in onPause, so it only
     * receives broadcasts while the fragment is resumed.
     */
    private final BroadcastReceiver messageReceiver = new MessageBroadcastReceiver(this);

    private void checkConversationState() {
        if (getUserVisibleHint() && !OemConfig.isRestricted() && messageAdapter != null
                && messageAdapter instanceof MessageListAdapter) {
            final ConversationInfo conversationInfo = this.conversationInfo;
            if (conversationInfo != null && MessageActions.containsBlockedWord(conversationInfo.address)) {
                new ConversationCheckTask(this, conversationInfo).executeSerialOrParallel(false, null);
            }
        }
    }

    // Clears the lock timer of the visible message with the given id and refreshes its lock tag.
    private void resetLockTimer(long messageId) {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && listView != null && messageAdapter != null
                && messageAdapter instanceof MessageListAdapter) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
                if (position >= 0 && position < messageAdapter.getCount()) {
                    MessageModel item = (ChatMessage) messageAdapter.getItem(position);
                    if (item != null && item.id == messageId) {
                        View childAt = listView.getChildAt(position - firstVisiblePosition);
                        MessageListAdapter adapter = (MessageListAdapter) messageAdapter;
                        if (childAt != null && childAt instanceof MessageBubbleView3 && position >= 0
                                && position < adapter.getCount()) {
                            ChatMessage message = (ChatMessage) adapter.getItem(position);
                            if (message != null && message.isReservationRemind()) {
                                message.reservationRemind = 0;
                                try {
                                    MessageBubbleView bubbleLayout = ((MessageBubbleView3) childAt).getMessageBubbleLayout();
                                    if (bubbleLayout != null && bubbleLayout.messageModel != null
                                            && bubbleLayout.downloadStatusText != null) {
                                        if (((ChatMessage) bubbleLayout.messageModel).isLocked()) {
                                            MessageBubbleView.setCompoundIcons(bubbleLayout.downloadStatusText, 0,
                                                    R.drawable.msg_tag_list_lock);
                                        } else {
                                            bubbleLayout.downloadStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        }
                                        bubbleLayout.updateContent();
                                    }
                                    return;
                                } catch (ClassCastException e) {
                                    return;
                                }
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs its guards in order: fragment visible, network up (else a toast), report allowed for
     * this address, user agreement given (else the agreement screen opens), and report non-null.
     * If every guard passes, it shows the categories of the chosen kind; the dialog receives !like
     * as its third argument, so a hate dialog gets true.
     */
    void showEvaluateDialog(boolean like, AddressReport report) {
        if (getUserVisibleHint()) {
            if (!NetworkHelper.isNetworkConnected()) {
                AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_LONG);
            } else if (checkReportAvailable()) {
                if (!AgreementHelper.isAgreed()) {
                    AgreementHelper.showAgreement(getActivity());
                } else if (report != null) {
                    UserReportCategory reportCategory;
                    if (like) {
                        reportCategory = UserReportCategory.LIKE;
                    } else {
                        reportCategory = UserReportCategory.HATE;
                    }
                    // For example, like=false looks up the HATE categories. When that list is
                    // empty, no dialog opens and the open popups are left as they are.
                    ArrayList categories = UserReportNumberInfoManager.getInstance().getUserReportsByType(reportCategory);
                    if (!TextValidator.isEmpty(categories)) {
                        dismissPopups();
                        likeListPopup = new EvaluateNumberDialog(getActivity(), categories, !like);
                        likeListPopup.show();
                        likeListPopup.listener = new EvaluateCategoryListener(this, report, reportCategory);
                    }
                }
            }
        }
    }

    /**
     * Uses the same guard order as showEvaluateDialog, but loads both the hate and the like
     * category lists and opens the dialog without checking whether either list is empty.
     */
    void showEvaluationInfoDialog(AddressReport report) {
        if (getUserVisibleHint()) {
            if (!NetworkHelper.isNetworkConnected()) {
                AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_LONG);
            } else if (checkReportAvailable()) {
                if (!AgreementHelper.isAgreed()) {
                    AgreementHelper.showAgreement(getActivity());
                } else if (report != null) {
                    dismissPopups();
                    ArrayList hateCategories = UserReportNumberInfoManager.getInstance().getUserReportsByType(UserReportCategory.HATE);
                    ArrayList likeCategories = UserReportNumberInfoManager.getInstance().getUserReportsByType(UserReportCategory.LIKE);
                    evaluationDialog = new EvaluatedNumberInfoDialog(getActivity(), hateCategories, likeCategories, report);
                    evaluationDialog.show();
                    // OK saves the changed evaluation; the dialog's delete button asks to remove it.
                    evaluationDialog.listener = new EvaluationInfoConfirmListener(this, report);
                    evaluationDialog.confirmClickListener = new EvaluationInfoEditListener(this, report);
                }
            }
        }
    }

    /**
     * The report and availability checks come before the network check here, so an address that
     * cannot be reported gets no toast at all. Yes and no go to separate listeners, and each
     * listener holds the same report.
     */
    void showReportConfirmDialog(AddressReport report) {
        if (getUserVisibleHint() && report != null && checkReportAvailable()) {
            if (!NetworkHelper.isNetworkConnected()) {
                AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_LONG);
            } else if (!AgreementHelper.isAgreed()) {
                AgreementHelper.showAgreement(getActivity());
            } else {
                dismissPopups();
                confirmDialog = new ReportConfirmDialog(this, getActivity());
                confirmDialog.show();
                confirmDialog.setOkText(R.string.yes);
                confirmDialog.setCancelText(R.string.no);
                confirmDialog.listener = new ReportConfirmListener(this, report);
                confirmDialog.setCancelListener(new ReportCancelListener(this, report));
            }
        }
    }

    /**
     * Pages newer messages after the given record, which must be a ChatMessage or the cast throws.
     * It returns an empty list, which ends paging, when there is no conversation or when either
     * address check is true; otherwise it queries by thread id.
     */
    @Override
    public final ArrayList getMessagesFrom(TimedRecord timedRecord) {
        final ChatMessage message = (ChatMessage) timedRecord;
        final ConversationInfo conversationInfo = this.conversationInfo;
        if (conversationInfo == null) {
            return new ArrayList();
        } else {
            if (MessageActions.containsBlockedWord(conversationInfo.address) || conversationInfo.hasValidAddress()) {
                return new ArrayList();
            } else {
                return MessageDao.getNewerMessages(conversationInfo.threadId, message);
            }
        }
    }

    /**
     * Mirror of getMessagesFrom for older messages, with the same cast requirement and the same
     * two checks that return an empty list.
     */
    @Override
    public final ArrayList getMessagesBefore(TimedRecord timedRecord) {
        final ChatMessage message = (ChatMessage) timedRecord;
        final ConversationInfo conversationInfo = this.conversationInfo;
        if (conversationInfo == null) {
            return new ArrayList();
        } else {
            if (MessageActions.containsBlockedWord(conversationInfo.address) || conversationInfo.hasValidAddress()) {
                return new ArrayList();
            } else {
                return MessageDao.getOlderMessages(conversationInfo.threadId, message);
            }
        }
    }

    public static TMessagesFragment newInstance(ConversationInfo conversationInfo) {
        // Opens a normal conversation view, meaning new-message mode is off.
        return TMessagesFragment.newInstanceForNewMessage(false, conversationInfo);
    }

    /**
     * Stores the mode flag, the conversation as a parcelable and a fixed category id of 1 in the
     * fragment arguments, which Android keeps across fragment re-creation.
     */
    public static TMessagesFragment newInstanceForNewMessage(boolean newMsgMode, ConversationInfo conversationInfo) {
        TMessagesFragment fragment = new TMessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("new_msg_mode", newMsgMode);
        bundle.putParcelable("message_data", conversationInfo);
        bundle.putInt("category_id", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call's returned view is ignored; this fragment inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        messageList = (VelocityTrackListView) rootView.findViewById(R.id.listview_messages);
        // Child touches are blocked from the start in new-message mode, and notifyLoading keeps
        // that by OR-ing newMsgMode into its flag.
        if (newMsgMode) {
            messageList.setBlockChildViewTouch(true);
        }
        newMessagePopup = (TextView) rootView.findViewById(R.id.fragment_messages_new_message_popup);
        updateRunnable = new ClearBannerRunnable(this);
        newMessagePopup.setOnClickListener(new BannerDismissClick(this));
        cheatHeader = rootView.findViewById(R.id.the_cheat_header);
        loadingProgress = (ImageView) rootView.findViewById(R.id.fragment_messages_loading_message_progress);
        evaluateHeader = rootView.findViewById(R.id.evaluate_number_header);
        evaluateButtonContainer = rootView.findViewById(R.id.evaluate_number_header_button_container);
        // The edit button, info container and first-text view are looked up under evaluateHeader,
        // and the count views under evaluateInfoContainer, so the layout has to nest them that way
        // or these calls return null.
        evaluateEditButton = (TextView) evaluateHeader.findViewById(R.id.layout_evaluate_info_header_edit_info);
        evaluateInfoContainer = evaluateHeader.findViewById(R.id.layout_evaluate_info_header_info_container);
        evaluateFirstText = evaluateHeader.findViewById(R.id.layout_evaluate_info_header_evaluate_first_text);
        likePlus = evaluateInfoContainer.findViewById(R.id.layout_evaluate_info_header_like_plus);
        hatePlus = evaluateInfoContainer.findViewById(R.id.layout_evaluate_info_header_hate_plus);
        likeCount = (TextView) evaluateInfoContainer.findViewById(R.id.layout_evaluate_info_header_like_count);
        hateCount = (TextView) evaluateInfoContainer.findViewById(R.id.layout_evaluate_info_header_hate_count);
        categoryInfo = (TextView) evaluateInfoContainer.findViewById(R.id.layout_evaluate_info_header_category_info);

        super.setSelectionMode(false);

        final ConversationInfo conversationInfo = this.conversationInfo;
        // Without a conversation or an activity, the view is returned with no adapter set;
        // setConversation creates the adapter later.
        if (conversationInfo == null) {
            return rootView;
        }
        final FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return rootView;
        }

        // Add the adapter to list.
        BaseArrayAdapter baseArrayAdapter;
        // Your own number gets MessageListAdapter2. Any other address gets MessageListAdapter,
        // whose flag is true when the address has several comma-separated parts: "a,b" splits into
        // 2 and gives true, "a" gives false, and a null address gives false without calling split.
        if (AppUtils.isOwnPhoneNumber(conversationInfo.address)) {
            baseArrayAdapter = new MessageListAdapter2(activity, new ArrayList());
        } else {
            baseArrayAdapter = new MessageListAdapter(getActivity(), new ArrayList(), conversationInfo.address != null && conversationInfo.address.split(",").length > 1); // multi recipients coversation
        }

        messageList.setDivider(null);
        messageList.setAdapter(baseArrayAdapter);
        setListView(messageList, baseArrayAdapter);
        messageList.setTouchEventBridge(this);
        baseArrayAdapter.setSelectionMode(selectionMode);

        // The hate button gets CollapseClick, the like button gets ExpandClick and the edit button
        // gets AppBarActionClick. showEvaluation later changes the edit button's icon, text and
        // tag.
        evaluateButtonContainer.findViewById(R.id.evaluate_number_header_hate_button).setOnClickListener(new CollapseClick(this));
        evaluateButtonContainer.findViewById(R.id.evaluate_number_header_like_button).setOnClickListener(new ExpandClick(this));
        evaluateEditButton.setOnClickListener(new AppBarActionClick(this));

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 6 returns without calling super. Request 10 rebuilds the header unless selection
        // mode is on, and returns without super if the root view or header_container is missing.
        // Every other request code, and request 10 once its header is rebuilt, reaches super.
        switch (requestCode) {
            case 6:
                return;

            case 10:
                if (!selectionMode) {
                    ViewGroup container;
                    final View rootView = getView();
                    if (rootView == null || (container = (ViewGroup) rootView.findViewById(R.id.header_container)) == null) {
                        return;
                    }
                    initHeader(container);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Rebuilds the header on every resume, then listens for message-move, sent, spam-suspicion
        // and block-change broadcasts until onPause.
        super.onResume();
        allItemsSynced();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SMS_MOVED_FOLDER");
        intentFilter.addAction("MESSAGE_SENT");
        intentFilter.addAction("SPAM_SUSPICIOUS_NUMBER");
        intentFilter.addAction("BLOCK_NUMBER_CHANGE");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(messageReceiver, intentFilter);

        final UserReportNumberInfoManager infoManager = UserReportNumberInfoManager.getInstance();
        final RefreshCallback refreshCallback = new RefreshCallback(this);
        // The refresh callback is queued only while the report manager's cache is not ready yet.
        if (!infoManager.cacheReady) {
            infoManager.userCategoryList.add(refreshCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onDestroy() {
        // Cancels loading before it clears the adapter so that loaded rows are not added back;
        // getThreadId then stops the spinner, which it reaches through its own field rather than
        // messageList.
        cancelLoad();
        if (messageAdapter != null) {
            messageAdapter.clear();
        }
        messageList = null;
        getThreadId();
        super.onDestroy();
    }

    @Override
    public final void notifyLoading(boolean isLoading) {
        super.notifyLoading(isLoading);
        if (messageList != null) {
            allItemsSynced();
            messageList.setBlockChildViewTouch(isLoading || newMsgMode);
            int bottom_padding = (isLoading) ? TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.footer_option_view_height) : 0;
            messageList.setClipToPadding(isLoading ? false : true);
            messageList.setPadding(messageList.getPaddingLeft(), messageList.getPaddingTop(), messageList.getPaddingRight(), bottom_padding);
        }
    }

    /**
     * Stops the spinner animation that setConversation started and then hides the view. Clearing
     * the animation first keeps it from running on a hidden view.
     */
    public final void getThreadId() {
        loadingProgress.clearAnimation();
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public final void onAfterMenuUpdate() {
        // The block footer shows only when the conversation exists, its address contains no
        // blocked word and the address is a valid number.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        super.onAfterMenuUpdate();
        if (blockAddressFooter == null) {
            blockAddressFooter = LayoutInflaterProvider.getLayoutInflater(activity).inflate(R.layout.layout_block_address_footer, messageList, false);
        }
        // update block address footer.
        final ConversationInfo conversationInfo = this.conversationInfo;
        boolean blockAddrFooterVisible = conversationInfo != null && !MessageActions.containsBlockedWord(conversationInfo.address) && NumberValidator.isValid(conversationInfo.address);

        // On KitKat and later the footer is a list footer view, added only when the list has no
        // footers at all, which keeps it from being added twice. On older versions only a
        // MessageAdapter is told through a flag, and any other adapter gets no footer.
        if (AppUtils.isKitKatOrLater()) {
            if (messageList == null) {
                return;
            }
            if (blockAddrFooterVisible) {
                if (messageList.getFooterViewsCount() == 0) {
                    messageList.addFooterView(blockAddressFooter);
                }
                blockAddressFooter.setVisibility(View.VISIBLE);
            } else {
                messageList.removeFooterView(blockAddressFooter);
                blockAddressFooter.setVisibility(View.GONE);
            }
        } else if (messageAdapter instanceof MessageAdapter) {
            if (blockAddrFooterVisible) {
                ((MessageAdapter) messageAdapter).setBlockAddressVisible(true);
            } else {
                ((MessageAdapter) messageAdapter).setBlockAddressVisible(false);
            }
        }
    }

    /**
     * Hides the cheat header, rating header and rating buttons, then returns early, leaving them
     * hidden, for selection mode, a disabled header, no conversation, a group, an address matching
     * a contact with id >= 0, a blank address or a known number. Only an unknown single number
     * goes on to the report lookup.
     */
    public final void allItemsSynced() {
        if (cheatHeader == null || evaluateHeader == null || evaluateButtonContainer == null) {
            return;
        }
        cheatHeader.setVisibility(View.GONE);
        evaluateHeader.setVisibility(View.GONE);
        evaluateButtonContainer.setVisibility(View.GONE);
        if (selectionMode || !headerEnabled) {
            return;
        }
        final ConversationInfo conversationInfo = this.conversationInfo;
        if (conversationInfo == null || this.conversationInfo.isGroup()) {
            return;
        }
        final ConversationInfo current = this.conversationInfo;
        final boolean hasMatchingContact;
        if (current.address != null && !current.isGroup()) {
            final ContactsDataModel contact = ContactsCache.getInstance().findContact(current.address);
            hasMatchingContact = contact != null && contact.getContactId() >= 0L;
        } else {
            hasMatchingContact = false;
        }
        if (hasMatchingContact) {
            return;
        }
        final String address = conversationInfo.address;
        if (TextValidator.isBlank(address)) {
            return;
        }
        if (PhoneNumberFormatter.isKnownNumber(address)) {
            return;
        }

        // A blocked number shows its report right away and then starts a background thread, named
        // after the address, that runs LoadConversationRunnable.
        boolean blocked = BlockListManager.getInstance().isBlocked(address, false);
        if (blocked) {
            if (UserReportNumberInfoManager.isValidNumber(address)) {
                AddressReport reportNumber = UserReportNumberInfoManager.getInstance().getReportNumber(address, false);
                showEvaluation(reportNumber);
            }
            final Thread thread = new Thread(new LoadConversationRunnable(this, address), "HeaderInfoFinder_" + conversationInfo.address);
            thread.start();
        } else {
            if (UserReportNumberInfoManager.isValidNumber(address)) {
                // A non-blocked number first tries the lookup called with true. If that returns
                // nothing, it shows the lookup called with false, which may be null and then
                // leaves an empty header, and requests the report asynchronously with
                // ThreadLoadCallback.
                final AddressReport cachedInfo = UserReportNumberInfoManager.getInstance().getReportNumber(address, true);
                if (cachedInfo != null) {
                    showEvaluation(cachedInfo);
                } else {
                    AddressReport info = UserReportNumberInfoManager.getInstance().getReportNumber(address, false);
                    showEvaluation(info);
                    UserReportNumberInfoManager.getInstance().requestReportNumber(address, new ThreadLoadCallback(this, address));
                }
            }
            headerRequested = true;
        }
    }

    /**
     * A null report keeps the header visible but makes its inner container INVISIBLE rather than
     * GONE, so the header keeps its height while showing no content. For a non-null report, the
     * number counts as blocked when the blocked-number cache says so or its spam model isNormal.
     */
    void showEvaluation(final AddressReport report) {
        if (conversationInfo == null || evaluateEditButton == null) {
            return;
        }
        currentEvaluation = report;
        if (report == null) {
            evaluateHeader.setVisibility(View.VISIBLE);
            evaluateHeader.findViewById(R.id.layout_evaluate_info_header_container).setVisibility(View.INVISIBLE);
            evaluateEditButton.setVisibility(View.GONE);
            evaluateButtonContainer.setVisibility(View.GONE);
        } else {
            boolean blocked = false;
            final SpamAddressModel spamAddressModel = BlockListManager.getInstance().getSpamAddress(conversationInfo.address, false);
            if (BlockedNumberCache.getInstance().isBlocked(conversationInfo.address) || (spamAddressModel != null && spamAddressModel.isNormal())) {
                blocked = true;
            }
            evaluateHeader.setVisibility(View.VISIBLE);
            evaluateHeader.findViewById(R.id.layout_evaluate_info_header_container).setVisibility(View.VISIBLE);
            evaluateEditButton.setVisibility(View.VISIBLE);
            final UserReportCategory reportStatus = report.getReportStatus();
            boolean isValidEvaluation = reportStatus != UserReportCategory.NONE;
            int likes = report.likeCount;
            int hates = report.hateCount;
            // The counts section appears when the number is blocked or has at least one like or
            // hate. Otherwise, from the else branch below, an evaluate-first text and only the
            // open or close button are shown.
            if (blocked || likes != 0 || hates != 0) {
                evaluateFirstText.setVisibility(View.GONE);
                evaluateInfoContainer.setVisibility(View.VISIBLE);
                // Counts above 999 show the count_over_999 string instead, so 1200 shows that
                // string while 999 shows "999".
                if (likes > 999) {
                    likeCount.setText(R.string.count_over_999);
                } else {
                    likeCount.setText(String.valueOf(report.likeCount));
                }
                if (hates > 999) {
                    hateCount.setText(R.string.count_over_999);
                } else {
                    hateCount.setText(String.valueOf(report.hateCount));
                }

                hateCount.setSelected(false);
                likeCount.setSelected(false);
                // A NONE status leaves both counts normal with no plus marks. A LIKE status bolds
                // and selects the like count, and any other status bolds and selects the hate
                // count.
                if (!isValidEvaluation) {
                    hateCount.setTypeface(null, Typeface.NORMAL);
                    likeCount.setTypeface(null, Typeface.NORMAL);
                    likePlus.setVisibility(View.GONE);
                    hatePlus.setVisibility(View.GONE);
                } else {
                    if (reportStatus == UserReportCategory.LIKE) {
                        likePlus.setVisibility(View.VISIBLE);
                        likeCount.setTypeface(null, Typeface.BOLD);
                        likeCount.setPaintFlags(likeCount.getPaintFlags()
                                | Paint.FAKE_BOLD_TEXT_FLAG);
                        likeCount.setSelected(true);
                        hatePlus.setVisibility(View.GONE);
                        hateCount.setTypeface(null, Typeface.NORMAL);
                    } else {
                        likePlus.setVisibility(View.GONE);
                        likeCount.setTypeface(null, Typeface.NORMAL);
                        hatePlus.setVisibility(View.VISIBLE);
                        hateCount.setTypeface(null, Typeface.BOLD);
                        hateCount.setPaintFlags(hateCount.getPaintFlags()
                                | Paint.FAKE_BOLD_TEXT_FLAG);
                        hateCount.setSelected(true);
                    }
                }
                SelectionItem category;
                // The user's own reportCategory is used when the user has a valid evaluation and
                // that category is >= 0; in every other case the report's general category is
                // used. An unknown category clears both the text and the icon.
                if (isValidEvaluation && report.reportCategory >= 0) {
                    category = UserReportNumberInfoManager.getInstance().getCategory(report.reportCategory);
                } else {
                    category = UserReportNumberInfoManager.getInstance().getCategory(report.category);
                }
                if (category != null) {
                    categoryInfo.setText(category.label);
                    categoryInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_ic_appbar_info,
                            0, 0, 0);
                } else {
                    categoryInfo.setText("");
                    categoryInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // Cases are checked in order: blocked hides the rating buttons and makes the edit
                // button INVISIBLE so it keeps its space; user-closed shows the open icon; a valid
                // evaluation shows the arrow icon and the edit label; otherwise the rating buttons
                // and the close icon show. The tag records which drawable the edit button now
                // shows.
                if (blocked) {
                    evaluateButtonContainer.setVisibility(View.GONE);
                    evaluateEditButton.setVisibility(View.INVISIBLE);
                } else if (report.isUserClosed()) {
                    evaluateButtonContainer.setVisibility(View.GONE);
                    evaluateEditButton.setVisibility(View.VISIBLE);
                    evaluateEditButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, BitmapCache.getOpenIcon(), null);
                    evaluateEditButton.setTag(R.drawable.msg_ic_appbar_btn_open);
                    evaluateEditButton.setText("    ");
                } else if (isValidEvaluation) {
                    evaluateButtonContainer.setVisibility(View.GONE);
                    evaluateEditButton.setVisibility(View.VISIBLE);
                    evaluateEditButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, BitmapCache.getArrowIcon(), null);
                    evaluateEditButton.setTag(R.drawable.msg_ic_appbar_btn_arrow);
                    evaluateEditButton.setText(R.string.edit_evaluate);
                } else {
                    evaluateButtonContainer.setVisibility(View.VISIBLE);
                    evaluateEditButton.setVisibility(View.VISIBLE);
                    evaluateEditButton.setText("    ");
                    evaluateEditButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, BitmapCache.getCloseIcon(), null);
                    evaluateEditButton.setTag(R.drawable.msg_ic_appbar_btn_close);
                }
            } else {
                evaluateFirstText.setVisibility(View.VISIBLE);
                evaluateInfoContainer.setVisibility(View.GONE);
                evaluateEditButton.setText("    ");
                if (report.isUserClosed()) {
                    evaluateButtonContainer.setVisibility(View.GONE);
                    evaluateEditButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, BitmapCache.getOpenIcon(), null);
                    evaluateEditButton.setTag(R.drawable.msg_ic_appbar_btn_open);
                } else {
                    evaluateButtonContainer.setVisibility(View.VISIBLE);
                    evaluateEditButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, BitmapCache.getCloseIcon(), null);
                    evaluateEditButton.setTag(R.drawable.msg_ic_appbar_btn_close);
                }
            }
        }
    }

    /**
     * Returns before changing anything if there is no activity or list yet. A null conversation is
     * stored, the list is emptied, and no load starts.
     */
    public final void setConversation(ConversationInfo conversation) {
        FragmentActivity activity = this.getActivity();
        if (activity == null || messageList == null) {
            return;
        }
        this.conversationInfo = conversation;
        if (this.conversationInfo == null) {
            if (messageAdapter != null) {
                messageAdapter.clear();
                messageAdapter.notifyDataSetInvalidated();
            }
            return;
        }
        // needsReload is set before refreshConversation runs.
        needsReload = true;
        this.refreshConversation();

        // Switch the adapter type to match the conversation.
        if (AppUtils.isOwnPhoneNumber(this.conversationInfo.address)) {
            if (messageAdapter == null || !(messageAdapter instanceof MessageListAdapter2)) {
                messageAdapter = new MessageListAdapter2(activity, new ArrayList());
                messageList.setAdapter(messageAdapter);
                setListView(messageList, messageAdapter);
            }
        } else {
            if (messageAdapter == null || !(messageAdapter instanceof MessageListAdapter)) {
                messageAdapter = new MessageListAdapter(getActivity(), new ArrayList(), conversationInfo.address != null && conversationInfo.address.split(",").length > 1);
                messageList.setAdapter(messageAdapter);
                setListView(messageList, messageAdapter);
            }
            ((MessageListAdapter) messageAdapter).showSender = (conversationInfo.address != null && conversationInfo.address.split(",").length > 1);
        }

        // The list is emptied before the reload and the spinner starts; onMessagesLoaded later
        // stops the spinner through getThreadId.
        if (messageAdapter != null) {
            messageAdapter.clear();
            messageAdapter.notifyDataSetInvalidated();
        }
        reloadMessages();
        loadingProgress.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(TApplication.getInstance(), R.anim.doing_progress);
        loadingProgress.startAnimation(anim);
    }

    @Override
    public final ArrayList getSelectedItems() {
        final ConversationInfo conversationInfo = this.conversationInfo;
        if (conversationInfo == null) {
            return new ArrayList();
        }
        ArrayList messages = MessageListCache.getInstance().takeMessages(this.conversationInfo);
        if (TextValidator.isEmpty(messages)) {
            messages = conversationInfo.loadMessages(0);
        }
        return messages;
    }

    @Override
    public final ArrayList getAllItems() {
        final ConversationInfo conversationInfo = this.conversationInfo;
        if (conversationInfo == null) {
            return new ArrayList();
        }
        return conversationInfo.loadMessages(-1);
    }

    @Override
    public final void onMessagesLoaded(ArrayList arrayList, LoadMessageType loadMessageType) {
        super.onMessagesLoaded(arrayList, loadMessageType);
        this.getThreadId();
        final ConversationInfo conversationInfo = this.conversationInfo;
        if (conversationInfo == null || (conversationInfo.threadId <= 0 && conversationInfo.address == null)) {
            return;
        }
        this.onAfterMenuUpdate();
        final int unreadCount = MessageActivityLauncher.getUnreadCount(conversationInfo.threadId);

        // Clears all message notifications only if this thread still has unread messages.
        if (unreadCount > 0) {
            MessageNotificationManager.getInstance().requestClearAll();
        }
    }

    @Override
    public final void onMessageChanged(ChatMessage chatMessage) {
        if (!this.getUserVisibleHint() || selectionMode || messageAdapter == null || messageList == null) {
            return;
        }
        final TApplication instance = TApplication.getInstance();
        instance.getHandler().post(new ShowBannerRunnable(this, chatMessage));
    }


    @Override
    public final void dismissPopups() {
        super.dismissPopups();
        final EvaluatedNumberInfoDialog evaluationDialog = this.evaluationDialog;
        if (evaluationDialog != null) {
            evaluationDialog.dismiss();
            this.evaluationDialog = null;
        }
        final EvaluateNumberDialog likeListPopup = this.likeListPopup;
        if (likeListPopup != null) {
            likeListPopup.dismiss();
            this.likeListPopup = null;
        }
        final BaseDialog confirmDialog = this.confirmDialog;
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            this.confirmDialog = null;
        }
    }

    /**
     * Static helpers that work on the shared MessageListCache, the same cache getSelectedItems
     * takes from.
     */
    public static void invalidateConversation(ConversationInfo info) {
        MessageListCache.preload(MessageListCache.getInstance(), info);
    }

    public static void reloadConversations() {
        MessageListCache.clear(MessageListCache.getInstance());
    }

    /**
     * For a cheat-flagged address, it fills the reported count, the last report date and the goods
     * name into their format strings, then hides the rating header and buttons so the cheat
     * warning replaces them. A null or non-cheat address hides only the cheat header.
     */
    void showCheatHeader(SpamAddressModel spamAddress) {
        if (spamAddress != null && spamAddress.isCheat) {
            Resources resources = TApplication.getInstance().getResources();
            cheatHeader.setVisibility(View.VISIBLE);
            ((TextView) cheatHeader.findViewById(R.id.the_cheat_header_reported_count))
                    .setText(String.format(resources.getString(R.string.the_cheat_reported_count),
                            Integer.valueOf(spamAddress.reportedCount)));
            ((TextView) cheatHeader.findViewById(R.id.the_cheat_header_reported_date))
                    .setText(String.format(resources.getString(R.string.the_cheat_reported_date),
                            spamAddress.cheatLastReportYmd));
            ((TextView) cheatHeader.findViewById(R.id.the_cheat_header_trading_goods))
                    .setText(String.format(resources.getString(R.string.the_cheat_trading_goods),
                            spamAddress.cheatStuffName));
            evaluateHeader.setVisibility(View.GONE);
            evaluateButtonContainer.setVisibility(View.GONE);
            cheatHeader.findViewById(R.id.the_cheat_header_close_btn)
                    .setOnClickListener(new CheatHeaderCloseClick(this));
        } else {
            cheatHeader.setVisibility(View.GONE);
        }
    }
    /**
     * Number reports are offered only for a single conversation whose address the report service
     * accepts.
     */
    private boolean checkReportAvailable() {
        final ConversationInfo info = this.conversationInfo;
        return info != null && !info.isGroup() && UserReportNumberInfoManager.isValidNumber(info.address);
    }

    /**
     * Asks the user to delete this whole conversation.
     */
    final void deleteMessageThread() {
        final ConversationInfo info = this.conversationInfo;
        if (info != null) {
            final ArrayList threadIds = new ArrayList();
            // The delete call takes a list of thread ids; here it holds just this conversation's
            // thread, and the conversation's category is passed along with it.
            threadIds.add(Long.valueOf(info.threadId));
            MessageDeleter.confirmDeleteThread(getActivity(), info.category, threadIds, false, null, 0);
        }
    }

    /**
     * Shows the newest message, the last row of the list.
     */
    public final void moveToLastItem() {
        // For example, 5 rows select position 4; an empty list or a missing list or adapter does
        // nothing.
        if (listView != null && messageAdapter != null && messageAdapter.getCount() > 0) {
            listView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    /**
     * Items count as loaded for the page while it is in selection mode.
     */
    @Override
    public final boolean isItemLoaded() {
        // Returns the selection-mode flag itself rather than any load state.
        return isSelectionMode();
    }
}
