/*
 * Abstract base for message screens that show one conversation at a time in a pager. Subclasses
 * supply the conversation and its fragment. setContentView wraps the pager in a
 * SwipeNavigationLayout and calls loadConversation, which resets the adapter to that single
 * conversation and passes any focus message id along. getCurrentFragment resolves the fragment on
 * the pager's current page. Header clicks, menu choices and selection changes are forwarded to
 * that fragment, and updateRecipients uses its items to decide whether the compose view is
 * enabled. One local receiver lives from onCreate to onDestroy and another from onResume to
 * onPause.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.CarrierUtil;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.settings.TForceMigrationActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.CustomViewPager;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.activities.widget.QuickMenuItem;
import com.skt.prod.tmessage.activities.widget.TCommonWebviewActivity;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class TBaseMessagesActivity extends TBaseWriteMessageActivity {

    private static String defaultText = "";

    /**
     * Read from the category_id extra in onCreate, which yields -1 when the extra is absent.
     */
    public int categoryId = 0;

    /**
     * Taken from the from_where extra at creation and on each new intent; 6 is used when the extra
     * is missing.
     */
    public int fromWhere = 6;

    AbsMessageFragment messageFragment = null;
    CustomViewPager messagesPager = null;
    ConversationPagerAdapter pagerAdapter = null;
    ConversationLoadTask conversationTask = null;

    /**
     * Cleared by loadConversation; while true and no load task exists, isReadyToLoad reports
     * false.
     */
    boolean pendingFocus = false;

    /**
     * Emptied in onDestroy after any load task is cancelled.
     */
    final HashMap fragmentCache = new HashMap();

    /**
     * Any non-zero value makes onActionBarItemClick ignore clicks.
     */
    int busyState = 0;

    Runnable pendingAction = null;

    public abstract AbsMessageFragment createFragment(ConversationInfo conversation);

    public abstract ConversationInfo getCurrentConversation();

    // ///////////////////////////////////////////////////////////
    // onCreate
    // ///////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoryId = getIntent().getIntExtra("category_id", -1);

        fromWhere = getIntent().getIntExtra("from_where", 6);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("CONVERSATION_CHANGED");
        // This receiver stays registered from creation to destruction, unlike resumeReceiver,
        // which only lives between onResume and onPause.
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(conversationReceiver,
                iFilter);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        fromWhere = intent.getIntExtra("from_where", 6);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(conversationReceiver);
        // Cancels any running load and drops cached fragments once the activity is destroyed.
        cancelLoadTask();
        fragmentCache.clear();
    }

    private final BroadcastReceiver conversationReceiver = new ConversationChangedReceiver(
            this);

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("SPAM_SUSPICIOUS_NUMBER");
        iFilter.addAction("CONVERSATION_CHANGED");
        iFilter.addAction("CONTACT_UPDATE");
        iFilter.addAction("SPAM_COUNT_CHANGE");
        iFilter.addAction("BLOCK_NUMBER_CHANGE");
        // Registered on each resume and unregistered in onPause, so these broadcasts are only
        // received while the screen is in front.
        LocalBroadcastManager.getInstance(TApplication.getInstance())
                .registerReceiver(resumeReceiver, iFilter);

        // Re-syncs the compose view and header with the current fragment's recipients each time
        // the screen resumes.
        AbsMessageFragment fragment = getCurrentFragment();
        if (fragment != null) {
            updateRecipients(fragment, null);
        }
    }

    private final BroadcastReceiver resumeReceiver = new ConversationUpdateReceiver(this);

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(TApplication.getInstance())
                .unregisterReceiver(resumeReceiver);
    }

    // ///////////////////////////////////////////////////////////
    // LoadTask
    // ///////////////////////////////////////////////////////////

    public final void loadConversation() {
        // Stays -1 unless the focus id has to be handed to the adapter.
        long adapterFocusId = -1;

        // Does nothing before setContentView has built the adapter, or when the subclass has no
        // conversation.
        if (pagerAdapter == null) {
            return;
        }

        ConversationInfo conversation = getCurrentConversation();
        if (conversation == null) {
            return;
        }

        pendingFocus = false;

        long focusMessageId = getIntent().getLongExtra(
                "focus_message_id", -1);
        AbsMessageFragment fragment;
        // Example: focus_message_id 42 while the current fragment already shows this conversation
        // sets its selectedId to 42 and leaves the adapter's pendingItemId at -1; if the fragment
        // shows another conversation or none exists, pendingItemId becomes 42 instead.
        if (focusMessageId > 0 && (fragment = getCurrentFragment()) != null
                && conversation.equals(fragment.getConversationInfo())) { // 이전화면에서 넘어온것이면 내 msgid을 알고 있음.
            fragment.selectedId = focusMessageId;
        } else {
            adapterFocusId = focusMessageId;
        }

        // The adapter is reset to exactly this one conversation, and pendingInfo and pendingItemId
        // are set before notifyDataSetChanged so the rebuild can use them.
        pagerAdapter.conversations.clear();
        pagerAdapter.conversations.add(conversation);
        pagerAdapter.pendingInfo = conversation;
        pagerAdapter.pendingItemId = adapterFocusId;
        pagerAdapter.notifyDataSetChanged();
    }

    void startLoadTask() {
        // Cancelling first keeps at most one ConversationLoadTask referenced in conversationTask.
        cancelLoadTask();

        conversationTask = new ConversationLoadTask(this);
        conversationTask.executeSerialOrParallel(false, (Void) null);
    }

    public final boolean isReadyToLoad() {
        // Subclasses that keep the default isPagerEnabled of false are never ready; otherwise a
        // pending focus blocks loading until a task exists.
        if (!isPagerEnabled()) {
            return false;
        }

        if (pendingFocus && conversationTask == null) {
            return false;
        }

        return true;
    }

    void cancelLoadTask() {
        if (conversationTask != null) {
            conversationTask.cancel(true);
            conversationTask = null;
        }
    }

    // Moves the pager to the page holding the given conversation.
    void selectConversation(ConversationInfo conversation) {
        // A null conversation, a blank address, or a missing pager or adapter leaves the page
        // unchanged.
        if (conversation == null || messagesPager == null || pagerAdapter == null
                || TextValidator.isBlank((CharSequence) conversation.address)) {
            return;
        }

        String address = conversation.address;
        long threadId = conversation.threadId;
        // Pages match on both address and thread id, and the first match wins.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ConversationInfo item = pagerAdapter.getConversation(i);
            if (item != null && address.equals(item.address) && item.threadId == threadId) {
                AbsMessageFragment fragment = getCurrentFragment();
                // The refresh runs only when the current fragment already sits on page i and is
                // visible while resumed; the jump to page i is made without animation either way.
                if (fragment != null && pagerAdapter.getItemPosition(fragment) == i && !isPaused
                        && fragment.isVisible()) {
                    fragment.refresh();
                }
                messagesPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    // ///////////////////////////////////////////////////////////
    // Header & Menu
    // ///////////////////////////////////////////////////////////

    @Override
    public void initHeader(ViewGroup container) {
        // Only creates the conversation-style bar when none exists; the base setContentView clears
        // headerBar beforehand, so each layout gets one.
        if (headerBar == null) {
            headerBar = ActionBarFactory.createActionBar(container, ActionBarStyle.CONVERSATION);
        }
    }

    @Override
    public void onActionBarItemClick(ActionBarItemStyle id) {
        // Clicks are dropped while busy, and also when there is no current fragment.
        if (busyState != 0) {
            return;
        }

        AbsMessageFragment fragment = getCurrentFragment();
        if (fragment != null) {
            // The more item opens the header menu and records a stat event; every other item goes
            // to the fragment.
            if (id == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE) {
                showHeaderMenu();

                StatReporter.getInstance().addEvent("md.do", "md");
            } else {
                fragment.onItemClicked(id);
            }
        }
    }

    public void refreshHeaderAndMenu() {
        // Lets the fragment restyle the header, then rebinds the popup menu to the fragment's
        // state.
        if (headerBar != null) {
            AbsMessageFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onHeaderChanged(headerBar);
                attachMenu(fragment);
            }
        }
    }

    private void attachMenu(AbsMessageFragment fragment) {
        if (fragment != null) {
            fragment.onPopupBound(popupMenu);
        }
    }

    @Override
    public final void onPopupCreated(QuickMenu menu) {
        if (menu == null) {
            return;
        }

        // for Test
        boolean isShow = AppPreferences.getInstance().getBoolean("preference_key_use_landing_uri_test", false);

        // onMenuItemSelected reads the same preference, so item ids 1 to 4 added here only open
        // these pages while it stays on.
        if (isShow) {
            // 특정 웹화면 이동
            menu.addItem(new QuickMenuItem(1, "분류함 업데이트"));
            menu.addItem(new QuickMenuItem(2, "공지사항"));
            menu.addItem(new QuickMenuItem(3, "도움말"));
            menu.addItem(new QuickMenuItem(4, "여름 더 편하게 사용하기"));
        } else {

            menu.addItem(new QuickMenuItem());
            menu.addItem(new QuickMenuItem(R.string.register_as_spam_number));
            menu.addItem(new QuickMenuItem(R.string.unregister_as_spam_number));
            menu.addItem(new QuickMenuItem(R.string.spam_suspicion_msg_unregister));
            menu.addItem(new QuickMenuItem(R.string.contact_save));
            menu.addItem(new QuickMenuItem(R.string.contact_detail_view));
            menu.addItem(new QuickMenuItem(R.string.show_image_list));
            menu.addItem(new QuickMenuItem(R.string.edit));
        }

        // On the first setContentView this runs from the base class before messagesPager is looked
        // up, so getCurrentFragment returns null and binding waits for refreshHeaderAndMenu.
        AbsMessageFragment fragment = getCurrentFragment();
        if (fragment != null) {
            attachMenu(fragment);
        }
    }

    @Override
    public final void onMenuItemSelected(int id) {
        AbsMessageFragment fragment = getCurrentFragment();
        if (fragment != null) {
            boolean isShow = AppPreferences.getInstance().getBoolean("preference_key_use_landing_uri_test", false);

            // While the test preference is on, ids 1 to 4 map to fixed screens; any other id
            // leaves intent null and nothing happens.
            if (isShow) {
                Intent intent = null;
                switch (id) {
                    case 1: {
                        // 분류함업데이트
                        intent = new Intent(TApplication.getInstance(), TForceMigrationActivity.class);
                        intent.putExtra("category_id", 1);
                        break;
                    }
                    case 2: {
                        intent = new Intent(TApplication.getInstance(), TCommonWebviewActivity.class);
                        intent.putExtra("title", getString(R.string.settings_notice));
                        intent.putExtra("url", "https://api.app.example/tmgg/notice/list");
                        intent.putExtra("pagecode", "ds.fc.nn");
                        break;
                    }
                    case 3: {
                        intent = new Intent(TApplication.getInstance(), TCommonWebviewActivity.class);
                        intent.putExtra("title", getString(R.string.settings_help));
                        intent.putExtra("url", "https://api.app.example/tmgg/help/list");
                        intent.putExtra("pagecode", "ds.fc.qn");
                        break;
                    }
                    case 4: {
                        intent = new Intent(TApplication.getInstance(), TCommonWebviewActivity.class);
                        intent.putExtra("title", getString(R.string.settings_user_guide));
                        intent.putExtra("url", "https://api.app.example/tmgg/dock/");
                        break;
                    }
                }

                if (intent != null) {
                    // The intent is turned into an intent-scheme URI and parsed back before it is
                    // started; any failure in parsing or starting is swallowed.
                    String value = intent.toUri(Intent.URI_INTENT_SCHEME);
                    try {
                        Intent parsedIntent = Intent.parseUri(value, Intent.URI_INTENT_SCHEME);
                        startActivity(parsedIntent);
                    } catch (Exception e) {
                    }
                }
            } else {
                // In normal mode the id goes to the fragment, and the header and menu are
                // refreshed to match its new state.
                fragment.onSelectItem(id);
                refreshHeaderAndMenu();
            }
        }
    }

    @Override
    public final void onStateChanged(int state, boolean active) {
        AbsMessageFragment fragment = getCurrentFragment();
        if (fragment != null) {
            // The fragment sees the selection change before the header refresh, so the refresh
            // reflects it.
            fragment.onSelectionChanged(state, active);
            refreshHeaderAndMenu();
        }
    }

    // ///////////////////////////////////////////////////////////
    // View
    // ///////////////////////////////////////////////////////////

    @Override
    public void setContentView(int resid) {
        super.setContentView(resid);

        // Layouts without this pager leave pagerAdapter null, which makes getCurrentFragment
        // return null and loadConversation a no-op.
        this.messagesPager = (CustomViewPager) this.findViewById(R.id.messages_fragment_pager);
        if (this.messagesPager == null) {
            return;
        }
        // Swipe paging is off; moving between conversations goes through the over-scroll listener
        // and the SwipeNavigationLayout navigator instead.
        this.messagesPager.setPagingEnabled(false);

        this.pagerAdapter = new ConversationPagerAdapter(this,
                getSupportFragmentManager(),
                this.messagesPager);
        this.messagesPager.setAdapter(this.pagerAdapter);
        this.messagesPager
                .addOnPageChangeListener(new MessagePageChangeListener(this));

        this.messagesPager.setOnOverScrollListener(new MessageNavigationListener(this));
        // The pager is swapped for a SwipeNavigationLayout at the same index, and the wrapper
        // takes the pager's original layout params. The pager must be removed before it is added
        // to the wrapper, since a view can have only one parent.
        ViewGroup parent = (ViewGroup) this.messagesPager.getParent();
        int position = parent.indexOfChild(this.messagesPager);
        parent.removeView(this.messagesPager);

        SwipeNavigationLayout navigationLayout = new SwipeNavigationLayout(this);
        navigationLayout.setLayoutParams(this.messagesPager.getLayoutParams());
        parent.addView(navigationLayout, position);

        // Inside the wrapper the pager fills the whole area.
        this.messagesPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        navigationLayout.addView(this.messagesPager);

        navigationLayout.navigator = new MessagePageNavigator(this);

        // Runs last, once the adapter is attached, because loadConversation returns early while
        // pagerAdapter is null.
        loadConversation();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Enables the reservation button after onCreate, including the subclass layout setup, has
        // finished.
        refreshReservationButton();
    }

    public void onConversationSelected(ConversationInfo conversation, int index) {

    }

    // virtual
    public void onLoadStateChanged(boolean isLoading) {

    }

    // virtual
    public List getRecipients() {
        return new ArrayList();
    }

    // virtual
    public boolean isPagerEnabled() {
        return false;
    }

    // base
    public void updateRecipients(AbsMessageFragment fragment, AbsMessageFragment prevFragment) {
        // Attaches the shared messageListener to the fragment before taking its items as the
        // current recipient list.
        fragment.listener = messageListener;

        ArrayList recipients = fragment.getItems();

        if (this.recipients != null) {
            this.recipients.clear();
        }
        this.recipients = recipients;

        TComposeMessageView writeView = getComposeView();
        if (writeView != null) {
            boolean active = true;

            // The recipient count on the compose view is only updated for a non-empty list.
            if (!TextValidator.isEmpty(this.recipients)) {
                writeView.setRecipientCount(this.recipients.size());
            }

            // Compose is disabled and unlocked when this is not the default SMS app, when there
            // are no recipients, or when the only recipient passes
            // PhoneNumberFormatter.isKnownNumber.
            if (!DefaultSmsHelper.isDefaultApp() || TextValidator.isEmpty(this.recipients)
                    || (this.recipients.size() == 1
                    && PhoneNumberFormatter.isKnownNumber((String) this.recipients.get(0)))) {
                composeLocked = false;
                active = false;
            } else {
                active = false;
                // The first recipient whose CarrierUtil address type is 1 ends the loop with
                // compose enabled and locked. Otherwise each recipient overwrites the state, so
                // the last one decides: a valid number followed by an invalid one ends disabled,
                // and the reverse order ends enabled.
                for (Iterator itor = this.recipients.iterator(); itor.hasNext(); ) {
                    String recipient = (String) itor.next();

                    if (CarrierUtil.getAddressType(recipient) == 1) {
                        active = true;
                        composeLocked = true;
                        break;
                    } else if (!MessageActions.isRecipientValid(recipient)) {
                        composeLocked = false;
                        active = false;
                    } else {
                        composeLocked = false;
                        active = true;
                    }
                }
            }

            // composeLocked is what is passed as the has-email flag.
            writeView.setHasEmail(composeLocked);
            writeView.setMessageComposeEnable(active);
        }

        refreshHeaderAndMenu();

        // The fragment is refreshed only when it is visible and the activity is resumed.
        if (fragment.isVisible() && !isPaused) {
            fragment.refresh();
        }
    }

    public final AbsMessageFragment getCurrentFragment() {
        // Returns null until setContentView has created both the pager and the adapter.
        if (pagerAdapter == null ||
                messagesPager == null) {
            return null;
        }

        return ConversationPagerAdapter.getFragmentAt(pagerAdapter, messagesPager.getCurrentItem());
    }

    final void refreshReservationButton() {
        TComposeMessageView writeView = getComposeView();
        // Skipped when there is no compose view or attach grid; the grid must contain
        // reservation_button, because the result is used without a null check.
        if (writeView != null && writeView.attachGrid != null) {
            View button = writeView.attachGrid.findViewById(R.id.reservation_button);
            button.setEnabled(true);
        }
    }

    /**
     * One listener shared by every fragment passed to updateRecipients.
     */
    final ConversationListener messageListener = new ConversationSelectionAdapter(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Volume keys are consumed (true is returned) and change the text size instead of the
        // volume; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            TextSizeManager.getInstance().increaseTextSize();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            TextSizeManager.getInstance().decreaseTextSize();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void finish() {
        AbsMessageFragment currentFragment = getCurrentFragment();
        // While the current fragment reports loaded items, finish only clears its cache and the
        // activity stays open; it closes only on a call where no current fragment has loaded
        // items.
        if (currentFragment != null && currentFragment.isItemLoaded()) {
            currentFragment.clearCache();
            return;
        }

        super.finish();
    }

    @Override
    public void onItem(final ChatMessage message) {
        super.onItem(message);

        // Needs the pager and adapter to exist. When the current page holds the device's own
        // number with a negative thread id, a new load task is started.
        ConversationInfo conversation = pagerAdapter.getConversation(messagesPager.getCurrentItem());
        if (conversation != null && conversation.threadId < 0 && AppUtils.isOwnPhoneNumber(conversation.address)) {
            startLoadTask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The two arrays are read in parallel, so grantResults must be at least as long as
        // permissions; an empty request counts as fully granted.
        ArrayList deniedPermissions = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            if (result == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }

        boolean permissionGranted = deniedPermissions.isEmpty();
        switch (requestCode) {
            case 200: {
                // Request 200 with every permission granted dials the current conversation's
                // address and returns without calling super; denials and other request codes go to
                // the superclass.
                if (permissionGranted) {
                    AbsMessageFragment fragment = getCurrentFragment();
                    ConversationInfo conversation = (fragment == null ? null : fragment.getConversationInfo());
                    if (conversation != null) {
                        MessageActions.dialNumber(this, conversation.address);
                    }
                    return;
                } else {
                    break;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
