/*
 * Hosts one conversation's message list and drives the action bar, the quick menu, the long-tap
 * footer and the popups around it. onCreate reads the arguments into conversationInfo, and
 * setListView binds the adapter and the click listeners. onResume starts a load and registers a
 * local broadcast receiver, which onPause unregisters; finished loads arrive in onMessagesLoaded
 * and handleLoaded. setSelectionMode switches the footer on and off, updateActionBarItems enables
 * footer options from the adapter's sets, and onOptionChanged runs the chosen option and usually
 * leaves selection mode. Every popup is held in a field and is closed and nulled by dismissPopups,
 * and most write actions first check DefaultSmsHelper.isDefaultApp and ask for default-app status
 * otherwise.
 */
package com.skt.prod.tmessage.activities.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.contacts.ContactDetailDialog;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.messages.Imageviewer.TMmsInThreadGropedImageViewActivity;
import com.skt.prod.tmessage.activities.messages.Imageviewer.TMmsInThreadImageViewerActivity;
import com.skt.prod.tmessage.activities.messages.TMessageDetailActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.smishing.SmishingPopupManager;
import com.skt.prod.tmessage.activities.widget.ActionBar;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.CategorySelectDialog;
import com.skt.prod.tmessage.activities.widget.CustomDialog;
import com.skt.prod.tmessage.activities.widget.ProfileGroupDialog;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.activities.widget.VelocityTrackListView;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.InputValidator;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.network.api.request.management.SmsCategory;
import com.skt.prod.tmessage.yorumplus.share.ShareRecommendPanel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Abstract base for a conversation screen. listView, footerLayout, headerView and loadingPopup are
 * not declared here, so they come from AbsMessageFragment. The static helpers take the fragment as
 * a parameter so the listener classes built with `this` can call back into it.
 */
public abstract class TBaseMessagesFragment extends AbsMessageFragment {

    private static String emptyString = "";

    /**
     * Read from the "new_msg_mode" argument in onCreate. When true, setUserVisibleHint skips its
     * reload, and onMessagesLoaded passes animLoad as false.
     */
    public boolean newMsgMode;		// 새메시지작성 여부 
    public MessageActionListener unusedHolder;
    public boolean unusedFlag;

    /**
     * Set only in setListView, so it stays null until a list is bound, and most methods check for
     * that. Its sets (selected, checked, locked, slideshows, reportable, failed, pending,
     * categorized, marked) are what updateActionBarItems counts.
     */
    public BaseArrayAdapter messageAdapter = null;		// 어댑터 객체 
    /**
     * Filled from the "message_data" parcelable in onCreate, which replaces null with threadId -1
     * and an empty address. getConversationInfo hands out copies of this object, not the object
     * itself.
     */
    public ConversationInfo conversationInfo = null;	// 대화정보
    
    // 선택 모드 여부
    public boolean selectionMode = false;

    /**
     * These dialogs, together with spamTask, are each created on demand and closed and set back to
     * null by dismissPopups. A null field is what lets the next request build a fresh one.
     */
    private CategorySelectDialog firstPopup = null;
    private CategorySelectDialog secondPopup = null;
    BaseDialog sendConfirmDialog = null;
    SmishingPopupManager spamTask = null;
    private ProfileGroupDialog profilePopup = null;			// 프로필 다이얼로그 팝업 
    private ShareRecommendPanel yorumPopup = null;
    private CustomDialog overlayDialog = null;
    ContactDetailDialog contactDetailDialog = null;
    /**
     * Starts true and is set true again by resetList. onMessagesLoaded clears it after reading its
     * old value, and setUserVisibleHint passes its negation as isInit.
     */
    public boolean needsReload = true;						// 리로드 플래그 

    /**
     * Registered by openMessageDetail for READ_BY_USER and UNREAD_BY_USER. Each call replaces it,
     * so at most one instance is registered through this field.
     */
    private ReadStateReceiver detailReceiver = null;

    /**
     * Built on the first forwarding request in onOptionChanged and reused for every later request.
     */
    PopupWindow forwardPopup = null;
    MessageFooterView footerView = null;

    /**
     * Each listener is created once per fragment and bound to it. setListView attaches the click
     * listeners, and setSelectionMode detaches the long-click listener for selection mode and
     * restores it afterwards.
     */
    private final MessageActionCallback adapterCallback = new MessageEventHandler(this);
    private final AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new MessageItemLongClickListener(this);

    /**
     * Does nothing unless conversationInfo is set and the fragment is still attached to an
     * activity. ActivityNotFoundException shows the unsupported-type toast, and any other
     * exception from the open call shows the generic unsupported toast. The specific catch must
     * stay first, because Java rejects a subclass catch placed after its superclass.
     */
    static void openImageViewer(TBaseMessagesFragment fragment, long messageId, String contentType, Uri uri,
            boolean grouped) {
        if (fragment.conversationInfo != null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                try {
                    TMmsInThreadImageViewerActivity.open(activity, messageId, contentType, uri, grouped);
                } catch (ActivityNotFoundException e) {
                    AppToast.showToast(R.string.new_message_unsupported_type_in_device, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * A null message is ignored. Otherwise the message is handed to MessageActions.cancelMessage
     * together with a FragmentReloadRunnable bound to this fragment.
     */
    static void cancelMessage(TBaseMessagesFragment fragment, ChatMessage message) {
        if (message != null) {
            MessageActions.cancelMessage(message, new FragmentReloadRunnable(fragment));
        }
    }

    /**
     * A blank address returns at once. Only one SmishingPopupManager exists at a time: while
     * spamTask is non-null, further calls are ignored until dismissPopups clears it. The callback
     * is assigned before showSmishingPopup runs, so it is already in place when the manager
     * starts.
     */
    static void showSmishingPopup(TBaseMessagesFragment fragment, String address, boolean autoShow) {
        if (TextValidator.isBlank(address))
            return;
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && fragment.spamTask == null) {
            fragment.spamTask = new SmishingPopupManager();
            fragment.spamTask.callback = new ProcessCompleteListener(fragment);
            fragment.spamTask.showSmishingPopup(activity, address, autoShow);
        }
    }

    @Override
    public final void onHeaderChanged(ActionBar view) {
        // Binds the header from a fresh copy of the conversation info, then mirrors selection mode
        // in the header's setting mode.
        ActionBarFactory.bindContact(view, getConversationInfo().address, getConversationInfo().threadId);

        view.setSettingMode(selectionMode);
    }

    // 액션 버튼 클릭 이벤트 
    @Override
    public final void onItemClicked(ActionBarItemStyle itemStyle) {
    	
    	Activity activity = getActivity();
        if (activity == null)
            return;

        final ConversationInfo convInfo = getConversationInfo();

        if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {

            // In selection mode the back item only leaves selection mode; it does not close the
            // activity.
            if (selectionMode) {
                setSelectionMode(false);
            } else {
                activity.onBackPressed();
            }

        } else if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_PROFILE ||
                itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MULTI_PROFILE) {

            // Profile taps are ignored while messages are being selected.
            if (selectionMode)
                return;

            // The profile popup opens only when containsBlockedWord returns true for the address.
            // The dialog is built once with its listener and addresses and then reused. If it is
            // already showing, the method returns before show() and before the stat event is
            // recorded.
            if (MessageActions.containsBlockedWord(convInfo.address)) {

                if (profilePopup == null) {
                    profilePopup = new ProfileGroupDialog(activity);
                    profilePopup.listener = new MessageAddressSelectListener(this);
                    profilePopup.setAddresses(convInfo.address);

                } else {
                    if (profilePopup.isShowing())
                        return;
                }

                profilePopup.show();

                StatReporter.getInstance().addEvent("md.pf", "al");
            }

        } else if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL) {
            // While a load is running or updating, a SELECT_ALL load is started behind a progress
            // indicator, and onMessagesLoaded calls refreshAll once that load type completes.
            // Otherwise refreshAll runs directly on the current items.
            if (isLoadingOrUpdating()) {
                showProgress("");
                startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_SELECT_ALL);
            } else {
                messageAdapter.refreshAll();
            }

        } else if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL) {
            if (messageAdapter != null)
                messageAdapter.clearSelection();

        } else if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE ||
                itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_NOTIFY) {

            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null && headerView != null) {
            	// 기본앱 여부 체크 
                if (!DefaultSmsHelper.isDefaultApp()) {
                    DefaultSmsHelper.requestDefaultApp(fragmentActivity);

                } else {
                    loadingPopup.itemListener = new FragmentPageListener(this);
                    loadingPopup.checkListener = new FragmentToggleListener(this);
                    headerView.showQuickMenu(loadingPopup);
                }
            }

            StatReporter.getInstance().addEvent("md.do", "md");

        } else if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL) {
            // Dials only when requestPermissions returns false for CALL_PHONE with request code
            // 200. The stat event is recorded either way.
            if (!PermissionHelper.requestPermissions(activity,
                    new String[] { "android.permission.CALL_PHONE" }, 200)) {
                MessageActions.dialNumber(activity, convInfo.address);
            }

            StatReporter.getInstance().addEvent("md.ll", "md");
        }
    }

    @Override
    public final void onPopupBound(QuickMenu quickMenu) {

        // Decides which quick menu rows are visible. An empty contact list returns and leaves the
        // menu as it was. Rows are hidden first unless the "preference_key_use_landing_uri_test"
        // preference is true; then the image list and edit rows are shown, and exactly one branch
        // runs: own number, then email, then an unknown number with at most one contact. Example:
        // an address that is not a known number, with one contact that has no contact id, valid
        // input, a valid number that is not blocked, gets the register-spam and contact-save rows
        // and no contact-detail row.
        final ConversationInfo convInfo = getConversationInfo();
        final String addr = convInfo.address;
        final List contactsModels = convInfo.getContacts();

        if (TextValidator.isEmpty(contactsModels)) {
            return;
        }

        // True only for exactly one contact that lacks a contact id. Every branch below uses it to
        // show "save contact" instead of "contact detail".
        boolean isSingleContactWithNoId = contactsModels.size() == 1 && !((MessageContactsDataModel) contactsModels.get(0)).hasContactId();

        boolean isSelf = AppUtils.isOwnPhoneNumber(addr);
        
        // 이메일 형태의 수신번호인가?
        boolean isEmail = TextValidator.isValidEmail(addr);
        		
        boolean isKnownNumber = PhoneNumberFormatter.isKnownNumber(addr);
        
        boolean isInputValid = InputValidator.isValidInput(addr);

        boolean isBlocked = BlockListManager.getInstance().isBlocked(addr, false);

        if (!AppPreferences.getInstance().getBoolean("preference_key_use_landing_uri_test", false))
            quickMenu.hideRows();

        quickMenu.setRowVisibility(R.string.show_image_list, View.VISIBLE);
        quickMenu.setRowVisibility(R.string.edit, View.VISIBLE);

        // The own-number check comes first, so an own address never reaches the email or spam
        // branches and gets no spam or alarm rows.
        if (isSelf) {
            if (isSingleContactWithNoId) {
                quickMenu.setRowVisibility(R.string.contact_save, View.VISIBLE);
                quickMenu.setRowVisibility(R.string.contact_detail_view, View.GONE);
            } else {
                quickMenu.setRowVisibility(R.string.contact_save, View.GONE);
                quickMenu.setRowVisibility(R.string.contact_detail_view, View.VISIBLE);
            }
            
        } else if (isEmail) {
        	// 이메일인 경우 
            quickMenu.setAlarmChecked(true);

            quickMenu.setRowVisibility(R.string.unregister_as_spam_number, View.GONE);
            quickMenu.setRowVisibility(R.string.spam_suspicion_msg_unregister, View.GONE);

            if (isSingleContactWithNoId) {
                quickMenu.setRowVisibility(R.string.contact_save, View.VISIBLE);
                quickMenu.setRowVisibility(R.string.contact_detail_view, View.GONE);
            } else {
                quickMenu.setRowVisibility(R.string.contact_save, View.GONE);
                quickMenu.setRowVisibility(R.string.contact_detail_view, View.VISIBLE);
            }

        } else if (!isKnownNumber && contactsModels.size() <= 1) {

            if (isInputValid) {

                // 스팸 등록/해제 메뉴 설정
                if (NumberValidator.isValid(addr)) {
                    // The spam row shown depends on NumberValidator: unregister when the number is
                    // blocked, register otherwise. An invalid number gets neither row.
                    if (NumberValidator.isBlocked(addr)) {
                        quickMenu.setRowVisibility(R.string.unregister_as_spam_number, View.VISIBLE);
                    } else {
                        quickMenu.setRowVisibility(R.string.register_as_spam_number, View.VISIBLE);
                    }
                }

                if (isBlocked) {
                    quickMenu.setRowVisibility(R.string.spam_suspicion_msg_unregister, View.VISIBLE);
                }

                // The alarm row is shown only with exactly one contact, allItemsSynced false and
                // at least one list item. Its checked state is the inverse of
                // AlarmOffManager.isPending for the thread.
                quickMenu.setRowVisibility(R.string.alarm, (contactsModels.size() == 1 && !allItemsSynced() && getItemCount() > 0) ? View.VISIBLE : View.GONE);
                quickMenu.setAlarmChecked(!AlarmOffManager.getInstance().isPending(convInfo.threadId));

                if (isSingleContactWithNoId) {
                    quickMenu.setRowVisibility(R.string.contact_save, View.VISIBLE);
                    quickMenu.setRowVisibility(R.string.contact_detail_view, View.GONE);
                } else {
                    quickMenu.setRowVisibility(R.string.contact_save, View.GONE);
                    quickMenu.setRowVisibility(R.string.contact_detail_view, View.VISIBLE);
                }

            } else {
                // With invalid input only the alarm row is considered, and its checked state is
                // set only when the row is shown.
                int alarmVisibility = (contactsModels.size() == 1 && !allItemsSynced() && getItemCount() > 0) ? View.VISIBLE : View.GONE;
                quickMenu.setRowVisibility(R.string.alarm, alarmVisibility);

                if (alarmVisibility == View.VISIBLE) {
                    quickMenu.setAlarmChecked(!AlarmOffManager.getInstance().isPending(convInfo.threadId));
                }
            }
        }
    }

    // 팝업 메뉴 선택시 이벤트 핸들러  
    @Override
    public final void onSelectItem(int textRes) {
    	
        // Dispatches on the string resource id of the chosen quick menu row. It returns when the
        // activity is gone or finishing, and reads a copy of the conversation info.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing())
            return;

        final ConversationInfo conversationInfo = getConversationInfo();

        switch (textRes) {
            case R.string.contact_detail_view: {
                // Only one contact detail dialog at a time: the field is non-null until
                // dismissPopups clears it. The dialog is built only for exactly one contact, but
                // the stat event is recorded either way.
                if (contactDetailDialog != null)
                    break;

                List contacts = conversationInfo.getContacts();

                if (!TextValidator.isEmpty(contacts) && contacts.size() == 1) {

                    MessageContactsDataModel model = (MessageContactsDataModel) contacts.get(0);
                    
                    contactDetailDialog = new ContactDetailDialog(getActivity(), model.getDisplayName(), model.getAddress(), model.getContactId());
                    contactDetailDialog.setOnDismissListener(new OptionsDismissListener(this));
                    contactDetailDialog.show();
                }

                StatReporter.getInstance().addEvent("md.do.vv", "md");

                break;
            }

            case R.string.contact_save: {

                List contacts = conversationInfo.getContacts();

                if (!TextValidator.isEmpty(contacts) && contacts.size() == 1) {

                    MessageContactsDataModel model = (MessageContactsDataModel) contacts.get(0);
                    // The display name is passed only for a saved contact; otherwise an empty name
                    // goes with the conversation address.
                    MessageActions.addContact(activity, model != null && model.isSavedContact() ? model.getDisplayName() : "", conversationInfo.address);
                }

                break;
            }    

            case R.string.edit: {
                onEditClicked();
                break;
            }

            case R.string.register_as_spam_number: {
            	
                // Marking spam needs default-app status; without it only the request screen opens.
                if (DefaultSmsHelper.isDefaultApp()) {
                    MessageActions.markAsSpam(activity, conversationInfo.address);
                } else {
                    DefaultSmsHelper.requestDefaultApp(activity);
                }

                break;
            }

            case R.string.show_image_list: {
                try {
                    // Failures are handled the same way as in openImageViewer: a missing activity
                    // gets the unsupported-type toast, anything else the generic toast.
                    TMmsInThreadGropedImageViewActivity.start(activity, conversationInfo);

                } catch (ActivityNotFoundException e) {
                    AppToast.showToast(R.string.new_message_unsupported_type_in_device, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
                }

                StatReporter.getInstance().addEvent("md.do.oi", "md");

                break;
            }

            case R.string.spam_suspicion_msg_unregister: {
                // The reload runnable runs when the spam check finishes and closes the progress shown
                // meanwhile; without default-app status only the request is made, and no progress shown.
                MessageActions.runAfterSpamCheck(activity, conversationInfo.address, new FragmentReloadRunnable(TBaseMessagesFragment.this));
                if (DefaultSmsHelper.isDefaultApp()) {
                    showProgress("");
                }

                break;
            }

            case R.string.unregister_as_spam_number: {
                final Context context = activity;

                // As with registration, unmarking needs default-app status; without it only the
                // request screen opens.
                if (DefaultSmsHelper.isDefaultApp()) {
                    MessageActions.unmarkAsSpam(context, conversationInfo.address);
                } else {
                    DefaultSmsHelper.requestDefaultApp(activity);
                }

                break;
            }

            default:
                break;
        }
    }

    @Override
    public final void onSelectionChanged(int selectionTextRes, boolean isSelected) {
        // Only the alarm row is handled. A negative thread id means there is no conversation to
        // apply it to. setAlarm is the inverse of the row's state, and setAlarm is called only
        // when it differs from isPending. Example: the row is unchecked, so setAlarm is true; if
        // isPending already returns true, nothing changes. The stat event is recorded whenever the
        // thread id is valid.
        switch (selectionTextRes) {
            case R.string.alarm: {
                long threadId = getThreadId();
                if (threadId >= 0L) {
                    boolean setAlarm = !isSelected;

                    if (AlarmOffManager.getInstance().isPending(threadId) != setAlarm) {
                        AlarmOffManager.getInstance().setAlarm(Long.valueOf(threadId), setAlarm);
                    }
                    
                    StatReporter.getInstance().addEvent("md.do.of", "md");
                }

                break;
            }

            default:
                break;
        }
    }

    @Override
    public final boolean hasMore() {
        // Returns false outside DeviceProfile.isSpecialCase devices without trying the redirect,
        // because && short-circuits. On those devices it returns whatever
        // redirectToNewMessageIfNeeded returns, and that call can finish the activity.
        return DeviceProfile.isSpecialCase() && redirectToNewMessageIfNeeded();
    }

    public final void updateNotification() {
        // Reports this thread as the one being viewed, using an empty address when there is no
        // conversation. Any exception from the notification manager is swallowed, so a failure
        // here never reaches the caller.
        long threadId = getThreadId();
        String address = conversationInfo != null ? conversationInfo.address : "";
        try {
            MessageNotificationManager.getInstance().setViewingThread(threadId, address, false);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void resetList() {
        // Only sets the flag; the next onMessagesLoaded or visibility change acts on it.
        needsReload = true;
    }

    public final boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Items count as loaded for the page while it is in selection mode: back and page swipes then
     * leave selection mode instead of the page.
     */
    @Override
    public boolean isItemLoaded() {
        return isSelectionMode();
    }

    // 쉼표로 구분된 대화 상대 주소 목록
    @Override
    public final ArrayList getItems() {

        // Splits the comma-separated address and trims each part, so "a, b" gives ["a", "b"].
        // Returns null, not an empty list, when there is no conversation or the address is blank.
        // String.split keeps inner empty parts and drops trailing ones, so "a,,b" gives three
        // entries and "a,b," gives two.
        ArrayList convAddresses = null;
        if (conversationInfo != null && !TextValidator.isBlank(conversationInfo.address)) {

            String[] tokens = conversationInfo.address.split(",");
            convAddresses = new ArrayList<>();

            for (String tok : tokens)
                convAddresses.add(tok.trim());
        }

        return convAddresses;
    }

    @Override
    public final void setListView(VelocityTrackListView view, ArrayAdapter adapter) {
        // Any adapter that is not a BaseArrayAdapter, including null, throws before super is
        // called, so nothing gets bound. After super.setListView, listView is available for the
        // listeners attached below.
        if (adapter == null || !(adapter instanceof BaseArrayAdapter)) {
            throw new UnsupportedOperationException("setBaseMsgFragmentListViewAndAdapter(), Invalid adapter type");
        }

        super.setListView(view, adapter);
        messageAdapter = (BaseArrayAdapter) adapter;
        messageAdapter.callback = adapterCallback;
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Empty hooks for subclasses to override; this class never calls them.
     */
    public void onItemCountChanged(int count) {
    }

    public void onMessageChanged(ChatMessage message) {
    }

    @Override
    public void onMessagesLoaded(ArrayList loaded, LoadMessageType type) {
        // isInit is true when needsReload was already false before this load, that is, when no
        // reset was pending. The flag is cleared even when no adapter is bound yet.
        boolean isInit = !needsReload;
        needsReload = false;

        if (messageAdapter == null)
            return;

        if (selectionMode) {
            switch (type) {
                case LOAD_MESSAGE_TYPE_SELECT_ALL:
                    if (messageAdapter != null) {
                        messageAdapter.refreshAll();
                    }
                    break;
                default:
                    break;
            }

            // 다시 불러온 목록에서 이전 선택 상태를 복원한다
            BaseArrayAdapter adapter = messageAdapter;
            // Reloaded messages are new objects, so the selection is carried over by hashCode. A
            // message stays selected only if its reloaded object hashes the same as before. The
            // selection is cleared and rebuilt from the new items, then reclassifyAll and the
            // footer update run on the restored set.
            HashSet selectedHashes = new HashSet<>();
            for (ChatMessage message : (HashSet<ChatMessage>) adapter.selected) {
                selectedHashes.add(message.hashCode());
            }

            adapter.clearSelection();

            for (ChatMessage message : (ArrayList<ChatMessage>) adapter.items) {
                if (selectedHashes.contains(message.hashCode())) {
                    adapter.selectItem(message);
                }
            }

            adapter.reclassifyAll();
            updateActionBarItems();
        }

        // Collects messages whose read value is not 1, whose extraState is 0 and that are not
        // selected, and passes them to addExtra.
        ArrayList unreadMessages = new ArrayList<>();
        for (ChatMessage message : (ArrayList<ChatMessage>) loaded) {
            if (message.read != 1 && message.extraState == 0 && !messageAdapter.isSelected(message)) {
                unreadMessages.add(message);
            }
        }

        messageAdapter.addExtra(unreadMessages);

        FragmentActivity activity = getActivity();
        // canReload is false only when the host is a TBaseFragmentActivity with isPaused set. The
        // reload also needs the fragment to be visible, and it animates unless newMsgMode is set.
        boolean canReload = !(activity != null && activity instanceof TBaseFragmentActivity
                && ((TBaseFragmentActivity) activity).isPaused);

        if (getUserVisibleHint() && canReload) {
            reloadMessages(isInit, !newMsgMode);
        }
    }

    @Override
    protected final void handleLoaded(ArrayList loaded, LoadMessageType type) {

        if (!TextValidator.isEmpty(loaded)) {
        	
            // Examines at most the last five messages, newest first. Example: with 12 loaded, i is
            // 7 and indexes 11 down to 7 are checked; with 3 loaded, i is 0 and all three are
            // checked. Content is loaded only for incoming messages with box type 1 and a blank
            // attachmentUri.
            int size = loaded.size();
            
            // 마지막 5개 메시지만 확인한다
            int i = size - 5 >= 0 ? size - 5 : 0;

            for (int idx = size - 1; idx >= i; idx--) {

                ChatMessage m = (ChatMessage) loaded.get(idx);
                if (!m.isOutgoing() && m.getBoxType() == 1 && TextValidator.isBlank(m.attachmentUri))
                    MmsPartHelper.loadMessageContent(m);
            }

            // On a first-page load, the adapter also loads the content of the last message in the
            // list.
            if (type == LoadMessageType.LOAD_MESSAGE_TYPE_FIRST_PAGE) {
                messageAdapter.loadContent((ChatMessage) loaded.get(loaded.size() - 1));
            }
        }
    }

    public void addLongTapMenuItems() {
        // These ids are the keys that updateActionBarItems and onOptionChanged use later.
        // setSelectionMode empties footerLayout before calling this, so options are not added
        // twice.
        addFooterOption(R.string.menu_all_mark_as_unread, R.drawable.selector_longtap_icon_read);
        addFooterOption(R.string.text_copy, R.drawable.selector_longtap_icon_copy);
        addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
        addFooterOption(R.string.forwarding, R.drawable.selector_longtap_icon_forward);
        addFooterOption(R.string.lock_msg, R.drawable.selector_longtap_icon_lock);
        addFooterOption(R.string.report_categorize, R.drawable.selector_longtap_icon_report_categorize);
    }

    public void onAfterMenuUpdate() {
    }

    public final int getConversationType() {
        // Falls back to category 0 when there is no conversation.
        return conversationInfo != null ? conversationInfo.category : 0;
    }

    private long getThreadId() {
        return conversationInfo != null ? conversationInfo.threadId : -1L;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before creation; a null bundle here throws NullPointerException.
        Bundle bundle = getArguments();
        newMsgMode = bundle.getBoolean("new_msg_mode");
        conversationInfo = (ConversationInfo) bundle.getParcelable("message_data");

        if (conversationInfo == null) {
            conversationInfo = new ConversationInfo(-1L, "");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Without a FragmentManager the call is dropped entirely, including super, so the stored
        // hint does not change.
        if (getFragmentManager() == null)
            return;

        // Acts only on a real change. super is called last so that getUserVisibleHint still
        // returns the old value here. Becoming visible reloads unless newMsgMode is set; becoming
        // hidden clears the adapter's selection and marked cache, redraws, and closes every popup.
        if (getUserVisibleHint() != isVisibleToUser) {

            if (isVisibleToUser) {
                if (!newMsgMode) {
                    reloadMessages(!needsReload, true);
                }
            } else {

                if (messageAdapter != null) {
                    messageAdapter.selected.clear();
                    messageAdapter.markedCache.clear();
                    messageAdapter.notifyDataSetChanged();
                }

                dismissPopups();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDetach() {
        // Cancels any running load before releasing the adapter, then unregisters the detail
        // receiver if one was registered.
        cancelLoad();

        if (messageAdapter != null)
            messageAdapter.release();

        if (detailReceiver != null)
            LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(detailReceiver);

        super.onDetach();
    }

    @Override
    public void onPause() {
        // Closes the popups first. While the fragment is visible, the notification manager is told
        // that thread -2 with an empty address is being viewed, in place of this thread. The
        // broadcast receiver registered in onResume is removed here.
        dismissPopups();

        if (getUserVisibleHint())
            MessageNotificationManager.getInstance().setViewingThread(-2L, "", true);

        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Registered in onResume with the actions listed there and unregistered in onPause.
     */
    private final BroadcastReceiver broadcastReceiver = new MessageChangeReceiver(this);

    @Override
    public void onResume() {

        // Selection mode survives a resume only if the app is still the default; otherwise it is
        // switched off. An ALL_PAGE load lets onMessagesLoaded restore the earlier selection
        // across the full list.
        if (selectionMode) {
            if (!DefaultSmsHelper.isDefaultApp()) {
                setSelectionMode(false);

            } else {
                startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_ALL_PAGE);
            }

        } else {
            reloadMessages();
        }

        super.onResume();

        DefaultSmsHelper.bindSettingButton(this);

        if (conversationInfo != null) {
            BlockListManager blockListManager = BlockListManager.getInstance();
            long threadId = conversationInfo.threadId;

            // 대화방별 차단 정보는 15분에 한 번만 다시 확인한다
            if (!blockListManager.lastCheckTimes.containsKey(Long.valueOf(threadId))
                    || System.currentTimeMillis() - blockListManager.lastCheckTimes.get(Long.valueOf(threadId)).longValue() > 900000L) {
                blockListManager.lastCheckTimes.put(threadId, System.currentTimeMillis());
                BlockListManager.refreshBlockedState(ConversationCache.getInstance().getAddress(threadId));
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("BLOCK_NUMBER_CHANGE");
        filter.addAction("CONVERSATION_CHANGED");
        filter.addAction("OBSERVER_RESERVATION_MESSAGE_CHANGE");
        filter.addAction("MMS_MESSAGE_MOVED_TO_SPAM_BOX");
        filter.addAction("TAG_MESSAGE_CHANGE");
        filter.addAction("MESSAGE_ALARM_UPDATE");

        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(broadcastReceiver, filter);

        // Unregisters the receiver added by openMessageDetail when returning from the detail
        // screen; the field itself keeps its value.
        if (detailReceiver != null)
            LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(detailReceiver);
    }

    public final void onEditClicked() {
        // Enters selection mode only when checkCategorizing(true) returns false.
        if (!TApplication.checkCategorizing(true)) {
            setSelectionMode(true);
        }
    }

    @Override
    public final void clearCache() {
        setSelectionMode(false);
    }

    public final void setSelectionMode(boolean selection) {

        // Entering selection mode needs default-app status; without it only the request screen
        // opens. Leaving is always allowed. With no list view bound, the method returns and
        // selectionMode keeps its old value.
        if (selection && !DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(getActivity());
            return;
        }

        if (listView == null) {
            return;
        }

        selectionMode = selection;

        // Long-clicks are detached so that taps in selection mode only toggle the selection.
        // Entering the mode rebuilds the footer and then refreshes its option states, which needs
        // the options added first.
        if (selectionMode) {
            listView.setOnItemLongClickListener(null);
        } else {
            listView.setOnItemLongClickListener(itemLongClickListener);
        }

        messageAdapter.setSelectionMode(selectionMode);

        if (selectionMode) {
            if (footerLayout != null)
                footerLayout.removeAllViews();

            addLongTapMenuItems();
            setFooterVisibility(View.VISIBLE);
            updateActionBarItems();

        } else {
            setFooterVisibility(View.GONE);
        }

        // Passes the new mode to notifyLoading.
        notifyLoading(selectionMode);
    }

    public final int getItemCount() {
        // Returns 0 while no adapter is bound.
        return messageAdapter != null ? messageAdapter.getCount() : 0;
    }

    public final void refreshConversation() {
        if (conversationInfo != null) {
            conversationInfo.resolveThreadId();
        }
    }

    public final boolean redirectToNewMessageIfNeeded() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return true;
        }

        // Redirects only when the list holds exactly one message, with box value 2, whose uri
        // MmsSpamCache does not report as recent. It opens NewMessageActivity with the address and
        // message id, then finishes this screen. A gone or finishing activity also returns true,
        // so callers treat that case as handled.
        if (messageAdapter == null || messageAdapter.getCount() != 1) {
            return false;
        }

        ChatMessage message = (ChatMessage) messageAdapter.getItem(0);

        if (message != null && message.box == 2
                && !MmsSpamCache.getInstance().isRecentSms(message.getUri().toString())) {
            NewMessageActivity.startWithAddress(getActivity(), conversationInfo.address, message.id);
            finishActivity();
            return true;
        }

        return false;
    }

    public final long getConversationId() {
        return conversationInfo == null ? -1L : conversationInfo.threadId;
    }

    @Override
    public final ConversationInfo getConversationInfo() {
        // Returns a new object built from threadId, address and category on every call, so changes
        // made by callers never reach the field. With no conversation it returns threadId -1 and
        // an empty address.
        return conversationInfo != null ?
                new ConversationInfo(conversationInfo.threadId, conversationInfo.address, conversationInfo.category)
                : new ConversationInfo(-1L, "");
    }

    public void updateActionBarItems() {

        // Runs only while attached, visible, with an adapter and a conversation.
        // selectedForLockOrUnlock subtracts the slideshows and reportable sizes from the selection
        // count, and also the failed size on Pantech devices. Example: 4 selected, 1 slideshow and
        // 1 reportable give 2; on Pantech with 1 failed, 1 remains. The footer then follows one of
        // three branches: nothing selected, one message, or several.
        if (!isAdded() || !getUserVisibleHint() || messageAdapter == null || conversationInfo == null) {
            return;
        }

        ArrayList selectedChatMessages = messageAdapter.getSelectedItems();

        int selectedCount = TextValidator.isEmpty(selectedChatMessages) ? 0 : selectedChatMessages.size();
        int unreadCount = messageAdapter.checked.size();
        boolean isDefaultApp = DefaultSmsHelper.isDefaultApp();
        int lockedCount = messageAdapter.locked.size();
        int unlockedCount = messageAdapter.slideshows.size();
        int unlockableCount = messageAdapter.reportable.size();
        int unlockableCountForPantech = messageAdapter.failed.size();
        boolean isBlocked = BlockListManager.getInstance().isBlocked(conversationInfo.address, false);
        boolean isSelf = AppUtils.isOwnPhoneNumber(conversationInfo.address);
        int selectedForLockOrUnlock = selectedCount - unlockedCount - unlockableCount;
        if (DeviceProfile.isPantech()) {
            selectedForLockOrUnlock -= unlockableCountForPantech;
        }

        setFooterOptionVisible(R.string.report_categorize, true);

        // With nothing selected, delete, copy, forward, lock and read are disabled, and the lock
        // and read labels are reset to their default text.
        if (0 == selectedCount) { // 아무것도 선택 안된 경우 비활성화
            setFooterOptionVisible(R.string.text_copy, true);
            setFooterOptionVisible(R.string.forwarding, true);

            setFooterOptionEnabled(R.string.delete, false);
            setFooterOptionEnabled(R.string.text_copy, false);
            setFooterOptionEnabled(R.string.forwarding, false);

            updateFooterOption(R.string.lock_msg, TApplication.getInstance().getString(R.string.lock_msg), R.drawable.selector_longtap_icon_lock);
            setFooterOptionEnabled(R.string.lock_msg, false);

            setFooterOptionEnabled(R.string.menu_all_mark_as_unread, false);
            updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_unread), R.drawable.selector_longtap_icon_unread);

        } else if (1 == selectedCount) {

            // 삭제는 모든 경우에 활성화 상태를 유지합니다.
            setFooterOptionVisible(R.string.delete, true);
            setFooterOptionEnabled(R.string.delete, true);

            // For a single message, lock is disabled on Foxconn devices when the address is a
            // known number. Otherwise the label reads unlock when any selected message is locked,
            // and lock is enabled only while selectedForLockOrUnlock is above 0.
            if (!DeviceProfile.isFoxconn() || !PhoneNumberFormatter.isKnownNumber(conversationInfo.address)) {
                if (lockedCount > 0) {
                    updateFooterOption(R.string.lock_msg, getString(R.string.unlock_msg), R.drawable.selector_longtap_icon_lock);
                    setFooterOptionEnabled(R.string.lock_msg, true);

                } else if (selectedForLockOrUnlock > 0) {
                    updateFooterOption(R.string.lock_msg, getString(R.string.lock_msg), R.drawable.selector_longtap_icon_lock);
                    setFooterOptionEnabled(R.string.lock_msg, true);

                } else {
                    updateFooterOption(R.string.lock_msg, getString(R.string.lock_msg), R.drawable.selector_longtap_icon_lock);
                    setFooterOptionEnabled(R.string.lock_msg, false);
                }
            } else {
                updateFooterOption(R.string.lock_msg, getString(R.string.lock_msg), R.drawable.selector_longtap_icon_lock);
                setFooterOptionEnabled(R.string.lock_msg, false);
            }

            setFooterOptionVisible(R.string.text_copy, true);

            ChatMessage currentMessage = (ChatMessage) selectedChatMessages.get(0);

            if (TextValidator.isEmpty(currentMessage.text))
                setFooterOptionEnabled(R.string.text_copy, false);
            else
                setFooterOptionEnabled(R.string.text_copy, true);

            // Forwarding is disabled for box type 3, or for a message with neither text nor
            // attachments.
            if (currentMessage.getBoxType() == 3) {
                setFooterOptionEnabled(R.string.forwarding, false);

            } else if (TextValidator.isEmpty(currentMessage.text) && currentMessage.getAttachmentCount() == 0) {
                setFooterOptionEnabled(R.string.forwarding, false);

            } else {
                setFooterOptionEnabled(R.string.forwarding, true);
            }

            setFooterOptionVisible(R.string.forwarding, true);

            // The read toggle is disabled when the message's read value is 1. Otherwise its label
            // depends on isSelected for the message, and it is enabled only for the default app.
            if (currentMessage.read == 1)
                setFooterOptionEnabled(R.string.menu_all_mark_as_unread, false);
            else {
                if (!messageAdapter.isSelected(currentMessage)) {
                    updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_unread), R.drawable.selector_longtap_icon_unread);
                } else {
                    updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_read), R.drawable.selector_longtap_icon_read);
                }

                setFooterOptionEnabled(R.string.menu_all_mark_as_unread, isDefaultApp);
            }

        } else {

            // 삭제는 모든 경우에 활성화 상태를 유지합니다.
            setFooterOptionVisible(R.string.delete, true);
            setFooterOptionEnabled(R.string.delete, true);

            // For several messages, lock is disabled on Foxconn devices with a known number, or
            // when nothing lockable remains. It reads unlock only when the lockable count equals
            // lockedCount; for example, 3 lockable and 3 locked give unlock, while 3 lockable and
            // 2 locked give lock.
            if ((DeviceProfile.isFoxconn() && PhoneNumberFormatter.isKnownNumber(conversationInfo.address))
                    || selectedForLockOrUnlock <= 0) {
                updateFooterOption(R.string.lock_msg, getString(R.string.lock_msg), R.drawable.selector_longtap_icon_lock);
                setFooterOptionEnabled(R.string.lock_msg, false);

            } else if (selectedForLockOrUnlock == lockedCount) {
                updateFooterOption(R.string.lock_msg, getString(R.string.unlock_msg), R.drawable.selector_longtap_icon_lock);
                setFooterOptionEnabled(R.string.lock_msg, true);

            } else {
                updateFooterOption(R.string.lock_msg, getString(R.string.lock_msg), R.drawable.selector_longtap_icon_lock);
                setFooterOptionEnabled(R.string.lock_msg, true);
            }

            setFooterOptionVisible(R.string.lock_msg, true);

            // Copy, forward and save-media act on one message only, so they are hidden when
            // several are selected.
            setFooterOptionVisible(R.string.save_media_file, false);
            setFooterOptionVisible(R.string.text_copy, false);
            setFooterOptionVisible(R.string.forwarding, false);

            // unreadCount is the size of the checked set. The read label is shown when every
            // checked message is also in marked, and the unread label otherwise. The option is
            // enabled only for the default app.
            if (0 == unreadCount) {
                setFooterOptionEnabled(R.string.menu_all_mark_as_unread, false);

            } else {
                if (unreadCount == messageAdapter.marked.size()) {
                    updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_read), R.drawable.selector_longtap_icon_read);
                } else {
                    updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_unread), R.drawable.selector_longtap_icon_unread);
                }

                setFooterOptionEnabled(R.string.menu_all_mark_as_unread, isDefaultApp);
            }
        }

        int blockedCount = messageAdapter.pending.size();
        int spamCount = messageAdapter.categorized.size();
        int reportableCount;

        // For a category other than 1000 that is not custom, the count is categorized minus
        // pending; otherwise it is checked minus pending minus categorized. Example: 5 checked, 1
        // pending and 2 categorized give 2, which enables reporting unless the address is the
        // user's own number or is blocked.
        if (conversationInfo.category != 1000 && !MessageCacheManager.isCustomCategory(conversationInfo.category)) {
            reportableCount = spamCount - blockedCount;
        } else {
            reportableCount = unreadCount - blockedCount - spamCount;
        }

        if (!isSelf && !isBlocked && reportableCount > 0) {
            setFooterOptionEnabled(R.string.report_categorize, true);

        } else {
            setFooterOptionEnabled(R.string.report_categorize, false);
        }

        // Passes the selection count and the list size to notifyItemRange.
        notifyItemRange(selectedCount, messageAdapter.getCount());
    }

    @Override
    public void onOptionChanged(int customTextRes) {

        // Needs an adapter, an activity and a non-empty selection. currMessage is the first
        // selected message only. Unless requestUnselect is cleared or a case returns early,
        // selection mode ends after the action.
        if (messageAdapter == null)
            return;

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        ArrayList selected = messageAdapter.getSelectedItems();
        if (TextValidator.isEmpty(selected))
            return;

        boolean hasLockedMsg = messageAdapter.locked.size() > 0;
        ChatMessage currMessage = (ChatMessage) selected.get(0);
        boolean requestUnselect = true;

        switch (customTextRes) {
            case R.string.delete: {

                // Deletion keeps selection mode on; the ExitSelectionRunnable is handed to
                // MessageDeleter.confirmDelete with the selection and the locked flag.
                if (!TextValidator.isEmpty(selected)) {
                    FragmentActivity activity2 = getActivity();
                    if (activity2 != null)
                        MessageDeleter.confirmDelete(activity2, selected, hasLockedMsg, new ExitSelectionRunnable(this));
                }

                StatReporter.getInstance().addEvent("md.dr.dt", "md.dr");

                requestUnselect = false;
                break;
            }

            case R.string.forwarding: {

                if (currMessage != null && isActivityAlive()) {

                    View parent = getView();
                    if (parent != null) {

                        // Built once: full-screen, focusable and outside-touchable. The background
                        // drawable is set because, on older Android versions, a PopupWindow
                        // without a background does not dismiss on outside touches.
                        if (forwardPopup == null) {
                            View v = LayoutInflaterProvider.getLayoutInflater(getActivity())
                                    .inflate(R.layout.layout_forword_message_picker_popup, (ViewGroup) parent, false);

                            forwardPopup = new PopupWindow(v);
                            forwardPopup.setBackgroundDrawable(new ColorDrawable());
                            forwardPopup.setOutsideTouchable(true);
                            forwardPopup.setFocusable(true);
                            forwardPopup.setOnDismissListener(new PopupDismissListener(this));

                            // Overlay 영역으로 클릭 시 팝업 창을 숨기는 효과를 위함.
                            v.setOnClickListener(new DismissDialogListener(this));

                            v.findViewById(R.id.forward_by_yorum).setOnClickListener(new StartNewMessageClickListener(this, currMessage));
                            v.findViewById(R.id.forward_by_another).setOnClickListener(new ShareClickListener(this, currMessage));

                            forwardPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                            forwardPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        }

                        View popupView = forwardPopup.getContentView();
                        if (popupView != null) {
                            View buttonsContainer = popupView.findViewById(R.id.forward_select_button_container);
                            // The button container starts invisible, and a ShowViewOnLayoutListener
                            // is added to it on every forward request.
                            buttonsContainer.setVisibility(View.INVISIBLE);

                            buttonsContainer.addOnLayoutChangeListener(new ShowViewOnLayoutListener(this, buttonsContainer));
                        }

                        // Shown at the top of the fragment's root view, at offset 0,0.
                        forwardPopup.showAtLocation(parent, Gravity.TOP, 0, 0);
                    }
                }

                break;
            }

            case R.string.lock_msg: {
                // Without default-app status the method returns before the selection-mode exit at
                // the end, so the selection stays.
                dismissPopups();

                if (!DefaultSmsHelper.isDefaultApp()) {
                    DefaultSmsHelper.requestDefaultApp(activity);

                    return;
                }

                // Lock or unlock is chosen by comparing the footer label with the lock text, so it
                // follows whatever updateActionBarItems last set.
                String buttonLabel = getFooterOptionText(R.string.lock_msg);
                if (getString(R.string.lock_msg).equals(buttonLabel))
                    setMessagesLocked(selected, true);
                else
                    setMessagesLocked(selected, false);

                StatReporter.getInstance().addEvent("md.dr.pt", "md.dr");

                break;
            }

            case R.string.menu_all_mark_as_unread: {
                // Chosen from the footer label in the same way, but it acts on the adapter's
                // checked items rather than on the selection.
                String buttonLabel = getFooterOptionText(R.string.menu_all_mark_as_unread);
                if (getString(R.string.menu_all_mark_as_unread).equals(buttonLabel))
                    markMessagesRead(messageAdapter.getCheckedItems(), false);
                else
                    markMessagesRead(messageAdapter.getCheckedItems(), true);

                StatReporter.getInstance().addEvent("md.dr.rt", "md.dr");

                break;
            }

            case R.string.report_categorize: {

                // Offline, a toast is shown and the method returns while staying in selection
                // mode.
                if (!NetworkHelper.isNetworkAvailable()) {
                    AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_LONG);

                    return;
                }

                int messageType;

                // Uses the same category test as the report count in updateActionBarItems.
                if (conversationInfo.category != 1000 && !MessageCacheManager.isCustomCategory(conversationInfo.category)) {
                    messageType = SmsCategory.for_customer;
                } else {
                    messageType = SmsCategory.for_general;
                }

                ArrayList messagesToReport;

                // For general reports the selection is copied, and then categorized and pending
                // messages are removed, so the adapter's own sets stay untouched. Customer reports
                // send every categorized message. The task starts before the progress indicator is
                // shown.
                if (messageType == SmsCategory.for_general) {
                    BaseArrayAdapter adapter = messageAdapter;
                    HashSet nonrepeatingSet = new HashSet<>(adapter.selected);
                    nonrepeatingSet.removeAll(adapter.categorized);
                    nonrepeatingSet.removeAll(adapter.pending);
                    messagesToReport = new ArrayList<>(nonrepeatingSet);
                } else {
                    HashSet nonrepeatingSet = messageAdapter.categorized;
                    messagesToReport = new ArrayList<>(nonrepeatingSet);
                }

                new ReportResultCallback(this, messagesToReport, messageType).executeSerialOrParallel(false, null);

                showProgress("");

                break;
            }

            case R.string.text_copy: {

                // Copies only the first selected message's text. Clipboard errors are ignored and
                // the toast is shown regardless.
                try {
                    AppServices.INSTANCE.getClipboardManager()
                            .setPrimaryClip(ClipData.newPlainText("Copied Text", currMessage.text));

                } catch (Exception ignored) {
                }

                AppToast.showToast(R.string.noti_copy_completed, Toast.LENGTH_SHORT);

                StatReporter.getInstance().addEvent("md.dr.py", "md.dr");
                break;
            }

            default:
                break;
        }

        if (requestUnselect)
            setSelectionMode(false);
    }

    public void dismissPopups() {

        // Each open popup is dismissed and its field set to null, so the next request builds a
        // fresh one. Clearing spamTask lets showSmishingPopup run again, and clearing
        // contactDetailDialog lets the detail row open a new dialog.
        if (firstPopup != null) {
            firstPopup.dismiss();
            firstPopup = null;
        }

        if (secondPopup != null) {
            secondPopup.dismiss();
            secondPopup = null;
        }

        // 프로파일 닫기 (팝업) 
        if (profilePopup != null) {
            profilePopup.dismiss();
            profilePopup = null;
        }

        if (sendConfirmDialog != null) {
            sendConfirmDialog.dismiss();
            sendConfirmDialog = null;
        }

        if (spamTask != null) {
            spamTask.dismissAll();
            spamTask = null;
        }

        if (yorumPopup != null) {
            yorumPopup.dismiss();
            yorumPopup = null;
        }

        if (overlayDialog != null) {
            overlayDialog.dismiss();
            overlayDialog = null;
        }

        if (contactDetailDialog != null) {
            contactDetailDialog.dismiss();
            contactDetailDialog = null;
        }
    }

    private void setMessagesLocked(ArrayList selected, boolean locked) {
        // An empty selection is ignored. Otherwise MessageActions.setMessagesLocked runs with a
        // ReloadLoadCallback bound to this fragment.
        if (!TextValidator.isEmpty(selected)) {
            MessageActions.setMessagesLocked(selected, locked, new ReloadLoadCallback(this));
        }
    }

    private boolean allItemsSynced() {

        // Returns false with no conversation, a non-negative thread id, no adapter or an empty
        // list. Otherwise it returns true only when no item has the conversation's thread id while
        // not being a slideshow.
        if (conversationInfo == null || conversationInfo.threadId >= 0L || messageAdapter == null || messageAdapter.getCount() == 0) {
            return false;
        }

        for (int i = 0; i < messageAdapter.getCount(); i++) {
            ChatMessage item = (ChatMessage) messageAdapter.getItem(i);

            if (item != null && item.threadId == conversationInfo.threadId && !item.isSlideshow())
                return false;
        }

        return true;
    }

    private void markMessagesRead(ArrayList selected, boolean markRead) {

    	// 기본앱 등록 여부를 검증 
        if (!DefaultSmsHelper.isDefaultApp() || TextValidator.isEmpty(selected))
            return;

        new UpdateReadStateTask(this, markRead, selected).executeSerialOrParallel(false, null);
    }

    private void reloadMessages(boolean isInit, boolean animLoad) {
    	// Loads through LoadMessagesTask with the animation flag and isInit, started via
    	// executeSerialOrParallel(false, null).
    	new LoadMessagesTask(this, animLoad, isInit).executeSerialOrParallel(false, null);
    }

    public final void openMessageDetail(ChatMessage message) {

        Activity activity = getActivity();
        // Ignores a null message and a gone or finishing activity. A message with status 128 opens
        // nothing. Otherwise the detail screen launches, and the old read-state receiver is
        // swapped for a new one before it is registered.
        if (activity == null || activity.isFinishing() || message == null)
            return;

        if (message.status != 128) {
            TMessageDetailActivity.launch(activity, conversationInfo.threadId,
                    conversationInfo.address, message.id, conversationInfo.category);

            if (detailReceiver != null)
                LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(detailReceiver);

            detailReceiver = new ReadStateReceiver(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction("READ_BY_USER");
            filter.addAction("UNREAD_BY_USER");

            LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(detailReceiver, filter);
        }
    }

    static void resendMessage(ChatMessage message) {
        // The order of checks decides the result: resend only when unrestricted and a USIM is
        // present, the restriction toast when restricted, and the no-USIM toast otherwise, since
        // that last test is always true once reached.
        if (!OemConfig.isRestricted() && OemConfig.hasUsim()) {
            MessageActions.resendMessage(message);
        } else if (OemConfig.isRestricted()) {
            AppToast.showToast(R.string.new_message_warning_body, Toast.LENGTH_SHORT);
        } else if (!OemConfig.hasUsim()) {
            AppToast.showToast(R.string.new_message_warning_body_no_usim, Toast.LENGTH_SHORT);
        }
    }

    static void confirmResend(TBaseMessagesFragment fragment, ChatMessage message) {
        // Only slideshow messages reach the dialog. Restriction blocks a resend unless the address
        // is the user's own number, and a missing USIM blocks it either way. Otherwise a yes/no
        // confirmation opens, with the resend listener bound to this message and the cancel
        // listener bound to the fragment.
        if (message == null || !message.isSlideshow())
            return;

        FragmentActivity activity = fragment.getActivity();
        if (activity == null)
            return;

        fragment.dismissPopups();

        if (!AppUtils.isOwnPhoneNumber(message.address) && OemConfig.isRestricted()) {
            AppToast.showToast(R.string.new_message_warning_body, Toast.LENGTH_SHORT);
        } else if (!OemConfig.hasUsim()) {
            AppToast.showToast(R.string.new_message_warning_body_no_usim, Toast.LENGTH_SHORT);
        } else {
            fragment.dismissPopups();
            fragment.sendConfirmDialog = new BaseDialog(activity, R.string.send_confirm_title, R.string.send_confirm_msg);
            fragment.sendConfirmDialog.listener = new ResendClickListener(fragment, message);
            fragment.sendConfirmDialog.setCancelListener(new RefreshClickListener(fragment));
            fragment.sendConfirmDialog.setOkText(R.string.yes);
            fragment.sendConfirmDialog.setCancelText(R.string.no);
            fragment.sendConfirmDialog.show();
        }
    }
}
