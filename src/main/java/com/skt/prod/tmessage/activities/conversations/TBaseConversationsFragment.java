/*
 * Shows one message category as a scrolling conversation list inside TMainActivity's pager, with a
 * tall list header that the user slides away to open the list and a footer sized to fill the
 * screen. onCreateView builds the list, header, footer, backgrounds and a CategoryView helper
 * picked by categoryId; category 900 also gets an image grid. onResume registers broadcast
 * receivers and starts a load through loadConversations; the async tasks hand their results back
 * to onConversationsLoaded, which fills the adapter and restores scroll state. The flags loading,
 * dataLoaded and multiSelectMode are shared across these steps. onAttach must run before the view
 * is built, and the adapter must be supplied through setAdapter no later than createViews.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.comm.lib.util.ThrottledItemClickWrapper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.base.MessageCallback;
import com.skt.prod.tmessage.activities.base.MessageListAdapter;
import com.skt.prod.tmessage.activities.base.TBaseConversationsActivity;
import com.skt.prod.tmessage.activities.base.TBaseFragment;
import com.skt.prod.tmessage.activities.contacts.TContactsSelectActivity;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.AuthCategoryInfo;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.CardCategoryInfo;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryListener;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.HomeCategoryInfo;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.MessageDeliveryCategoryInfo;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.ShoppingCategoryInfo;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.SpamCategoryInfo;
import com.skt.prod.tmessage.activities.conversations.categoryinfo.UserCategoryInfo;
import com.skt.prod.tmessage.activities.imageviewer.GroupedImageView;
import com.skt.prod.tmessage.activities.imageviewer.OnImageCellClickListener;
import com.skt.prod.tmessage.activities.imageviewer.loaders.ImageGroupLoader;
import com.skt.prod.tmessage.activities.imageviewer.loaders.ThreadGroupLoader;
import com.skt.prod.tmessage.activities.main.PageState;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.search.TSearchMainActivity;
import com.skt.prod.tmessage.activities.settings.category.TCategoryContactAddActivity;
import com.skt.prod.tmessage.activities.widget.CategorizedTickerView;
import com.skt.prod.tmessage.activities.widget.EventBridgeListView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.BackgroundCache;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;

/**
 * Acts as its own click, item-click, popup-menu and CategoryListener target. Subclasses provide
 * the views and adapter in createViews and receive every loaded list, including an empty or null
 * one, in onContactsLoaded.
 */
public abstract class TBaseConversationsFragment extends TBaseFragment
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        PopupMenu.OnMenuItemClickListener, CategoryListener {

    private static String tag = "";

    /**
     * Read from the "multi_select_mode" argument in onCreate and changed afterwards only by
     * setMultiSelectMode. It decides whether item clicks toggle selection and how the footer is
     * sized.
     */
    boolean multiSelectMode = false;
    long lastTimestamp;
    /**
     * Read from the "category_id" argument in onCreateView. It chooses the helper class, the
     * empty-view text, the statistics codes and whether the image grid and the collected-message
     * path are used.
     */
    public int categoryId;
    String categoryName;
    /**
     * Set to getListHeight() in onCreateView and applied to the list header in onActivityCreated,
     * replacing the header's first screen-based height.
     */
    int headerHeight;
    /**
     * Tracks the last value passed to setUserVisibleHint. It gates the start of timed-visibility
     * spans and the header updates for category 900.
     */
    boolean userVisible;
    /**
     * Set to true when a load starts and cleared when results arrive, on resume, in onCreateView
     * and on the image-grid path. While it is true, loadConversations starts no second load.
     */
    boolean loading;
    public ImageView diagonalView = null;
    public MessageListAdapter adapter;
    TMainActivity mainActivity;
    MessageCallback activityListener;
    /**
     * Any task still referenced here is cancelled with interruption before a new load starts, and
     * the field is cleared when results arrive.
     */
    LoadConversationsByTypeTask loadTask = null;
    ImageView blurBackground = null;
    ImageView background = null;
    private ImageView collectBackground = null;
    ImageView shadowBackground = null;
    ViewGroup categoryInfoWrapper = null;
    int selectedPosition = -1;
    LinearLayout emptyView;
    View loadingImage;
    EventBridgeListView listView;
    private Bundle arguments;
    private int screenHeight = 0;
    /**
     * Stays false until the first non-empty result arrives. Until then, onResume chooses the
     * initial scroll and header layout, and onConversationsLoaded restores the remembered position
     * once.
     */
    boolean dataLoaded = false;


    /**
     * Start of the current visibility span reported by recordConversationTime. It is reset on
     * resume, on becoming visible and after each report.
     */
    private long lastVisibleTime = 0L;

    int getCategoryIndex() {
        return 0;
    }

    public static void reset() {
    }

    private final boolean unused = false;

    // Steps the diagonal header view down by 10px per message until it is collapsed.
    void shrinkDiagonalView(Message message) {
        // Only message 0 is handled. Each pass takes 10px off the header height, clamps it at 0
        // and requests layout, and while the height is above 0 it posts another message 0 carrying
        // TARGET_HEIGHT forward unchanged. For example, a height of 35 goes 25, 15, 5, 0 over four
        // messages, and the chain then stops.
        switch (message.what) {
            case 0: {
                int targetHeight = message.getData().getInt("TARGET_HEIGHT");
                diagonalView.getLayoutParams().height -= 10;
                if (diagonalView.getLayoutParams().height <= 0) {
                    diagonalView.getLayoutParams().height = 0;
                }
                diagonalView.requestLayout();
                if (diagonalView.getLayoutParams().height != 0) {
                    Message next = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("TARGET_HEIGHT", targetHeight);
                    next.setData(data);
                    next.what = 0;
                    handler.sendMessage(next);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Callback for the load tasks. After onDetach has cleared mainActivity, late results are
     * dropped, so nothing here touches views of a detached fragment.
     */
    void onConversationsLoaded(ArrayList list) {
        if (mainActivity != null) {
            // Clears the in-progress state first so that a refresh triggered from the activity
            // below can start a new load.
            loading = false;
            loadTask = null;
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
            // Only while category 900 is on screen does the activity's header switch to state 2
            // and refresh.
            if (userVisible && categoryId == 900) {
                mainActivity.setCategoryHeader(null, categoryId, 2);
                mainActivity.onRefresh();
            }
            // A null or empty list takes the else branch, which shows the empty view instead of
            // rows.
            if (list != null && list.size() != 0) {
                if (mainActivity != null) {
                    mainActivity.refreshMoreIcon(true, categoryId);
                }
                emptyView.setVisibility(View.GONE);
                // Turning off auto-notify lets clear and addAll run without redrawing, so the
                // single notifyDataSetChanged call redraws once. For example, a 3-item list
                // reports onRangeChanged(0, 3, 0).
                adapter.setNotifyOnChange(false);
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                activityListener.onRangeChanged(getCategoryIndex(), list.size(), 0);
                // The subclass hook gets the same list. updateFooterHeight runs after the adapter
                // is filled because it measures the new rows.
                onContactsLoaded(list);
                updateFooterHeight();
                if (multiSelectMode) {
                    // The adapter now holds new item objects, so the selection is reapplied to
                    // them and the activity is told to refresh its edit-mode state.
                    adapter.reselectMessages();
                    if (activityListener != null) {
                        activityListener.onRefresh();
                    }
                }
                // Restore the scroll position remembered by the main activity on the first load.
                if (!dataLoaded && mainActivity.getCategoryState(categoryId) == 2) {
                    // The map and a PageState(ac, 0, 0) default are created on demand so the
                    // lookup below never returns null. A stored position of 0 means no scroll is
                    // needed.
                    TMainActivity ac = mainActivity;
                    int catId = categoryId;
                    if (ac.categoryActions == null) {
                        ac.categoryActions = new SparseArray<>();
                    }
                    if (ac.categoryActions.get(catId, null) == null) {
                        ac.categoryActions.put(catId, new PageState(ac, 0, 0));
                    }
                    PageState scrollPosition = ac.categoryActions.get(catId);
                    if (scrollPosition.position > 0) {
                        listView.scrollToPositionWithOffset(scrollPosition.position, scrollPosition.offset);
                    }
                }
                dataLoaded = true;
            } else {
                // With no rows, an active selection mode is exited through the hosting activity,
                // which must be a TBaseConversationsActivity. A null list is reported to
                // onRangeChanged as size 0, but it is still passed as is to onContactsLoaded.
                emptyView.setVisibility(View.VISIBLE);
                adapter.setNotifyOnChange(false);
                adapter.clear();
                adapter.notifyDataSetChanged();
                if (multiSelectMode) {
                    ((TBaseConversationsActivity) getActivity()).exitEditMode();
                }
                onContactsLoaded(list);
                updateFooterHeight();
                mainActivity.refreshMoreIcon(false, categoryId);
                activityListener.onRangeChanged(getCategoryIndex(), list == null ? 0 : list.size(), 0);
            }
        }
    }

    /**
     * Resets loading so that a load interrupted earlier, for example by cancellation, cannot block
     * the fresh load started below.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (userVisible) {
            lastVisibleTime = System.currentTimeMillis();
        }

        loading = false;

        // Before any data has loaded, a category already in state 2 jumps past the header row at
        // position 0. It also collapses the info panel and diagonal view, shows the blurred
        // background fully and moves the empty view up to 30dp. Any other state scrolls to the top
        // after layout.
        if (!dataLoaded) {

            if (mainActivity.getCategoryState(categoryId) == 2) {
                listView.setSelection(1);
                categoryInfoWrapper.setAlpha(0);
                categoryInfoWrapper.getLayoutParams().height = 0;
                diagonalView.getLayoutParams().height = 0;
                AppUtils.setViewAlpha(blurBackground, 1.0f);

                FrameLayout.LayoutParams emptyViewParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                emptyViewParams.topMargin = AppUtils.dpToPx(30);
                emptyView.setLayoutParams(emptyViewParams);
                emptyView.requestLayout();

                if(categoryId == 900) {
                    // Category 900 removes its header instead and places the list below the taller
                    // category header.
                    setHeaderTopMargin(TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.header_height_with_category));
                }
            } else {
                listView.post(new ScrollToTopRunnable(this));
            }
        }

        // The receiver is registered on every resume and unregistered in onPause, so the two calls
        // always pair.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CONVERSATION_CHANGED");
        filter.addAction("DELIVERY_INFO_CHANGE");
        filter.addAction("SPAM_SUSPICIOUS_NUMBER");
        filter.addAction("MESSAGE_CATEGORIZE_COMPLETE");
        filter.addAction("MIGRATION_COUNT");
        filter.addAction("MESSAGE_CATEGORIZE_START");
        filter.addAction("BLOCK_NUMBER_CHANGE");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(conversationReceiver, filter);


        // The load starts after the receiver is registered, so change broadcasts sent while it
        // runs are still delivered.
        loadConversations();

        // 카테고리 정보 업데이트.
        if (categoryHelper != null) {
            // The summary appears only when both categorization flags are true. Otherwise,
            // including when either preference is missing, the migration view is shown.
            if (AppPreferences.getInstance().getBoolean("preference_key_is_message_categorized", false) &&
                    AppPreferences.getInstance().getBoolean("preference_key_is_card_message_categorized", false)) {
                categoryHelper.showSummary();
            } else {
                categoryHelper.showMigration();
            }
        }

        // Load Ticker
        CategorizedTickerTask refreshTask = new CategorizedTickerTask(this);
        // The ticker is reloaded on each resume and faded out again in onPause.
        refreshTask.executeSerialOrParallel(false, (Void[]) null);


    }

    /**
     * Requires fragment arguments. The handler that shrinkDiagonalView posts its step messages to
     * is created here, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multiSelectMode = getArguments().getBoolean("multi_select_mode");
        handler = new WeakFragmentHandler(this);
    }


    /**
     * Filled from a dimension resource in onCreateView.
     */
    private int minHeaderHeight;

    WeakFragmentHandler handler;

    ViewGroup tickerContainer = null;
    CategorizedTickerView tickerView = null;
    /**
     * Consumed in setUserVisibleHint: when category 900 becomes visible with this flag set, the
     * image loader restarts once and the flag clears.
     */
    boolean pendingCollectUpdate = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        categoryId = args.getInt("category_id");
        categoryName = args.getString("category_name");
        View root = inflater.inflate(R.layout.fragment_sub_category, container, false);

        // The screen height in pixels is kept for applySlideOffset and updateFooterHeight.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        // The subclass builds its views here, before adapter.checkedPosition is assigned further
        // down, so the adapter must already be supplied through setAdapter by the end of this
        // call.
        createViews();

        listView = (EventBridgeListView) root.findViewById(R.id.listview_category_msg);

        // Only category 900 keeps the scrollbar. setMultiSelectMode turns it on for every category
        // when selection starts.
        if(categoryId != 900) {
            listView.setVerticalScrollBarEnabled(false);
        }
        emptyView = (LinearLayout) root.findViewById(R.id.empty_view);
        int emptyTextResId;
        // Ids 3, 4, 5, 6 and 1006 get their own empty-view strings; every other id gets the
        // default string.
        switch (categoryId) {
            case 3:
                emptyTextResId = R.string.message_list_empty_view_card_str;
                break;

            case 4:
                emptyTextResId = R.string.message_list_empty_view_shopping_str;
                break;

            case 5:
                emptyTextResId = R.string.message_list_empty_view_auth_number_str;
                break;

            case 6:
                emptyTextResId = R.string.message_list_empty_view_delivery_str;
                break;
            case 1006:
                emptyTextResId = R.string.message_list_empty_view_spam_str;
                break;
            default:
                emptyTextResId = R.string.message_list_empty_view_default_str;
                break;
        }

        if (emptyView != null) {
            TextView emptyViewText = (TextView) emptyView.findViewById(R.id.empty_view_text);
            emptyViewText.setText(TApplication.getInstance().getString(emptyTextResId));

            FrameLayout.LayoutParams emptyViewParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            // The empty view starts below the tall header at list height plus 30dp.
            // applySlideOffset later moves it between 30dp and that value as the header slides.
            emptyViewParams.topMargin = getListHeight() + AppUtils.dpToPx(30);
            emptyView.setLayoutParams(emptyViewParams);
            emptyView.requestLayout();
        }

        // Normal mode uses the throttled wrapper. setMultiSelectMode swaps in this fragment
        // directly while selecting and restores the wrapper afterwards.
        listView.setOnItemClickListener(new ThrottledItemClickWrapper(this));
        adapter.checkedPosition = dm.widthPixels;

        if(DeviceProfile.isLg()) {
           AppUtils.setPrivateField(listView, AbsListView.class, "mTouchSlop", AppUtils.dpToPx(12));
        }

        blurBackground = (ImageView) root.findViewById(R.id.category_blur_bg);
        // The blurred background starts fully transparent, and applySlideOffset later sets its
        // alpha to 1 - offset.
        AppUtils.setViewAlpha(blurBackground,0.0f);
        background = (ImageView) root.findViewById(R.id.category_bg);
        shadowBackground = (ImageView) root.findViewById(R.id.shadow_bg);
        collectBackground = (ImageView) root.findViewById(R.id.collect_message_bg);
        categoryInfoWrapper = (ViewGroup) root.findViewById(R.id.category_info_wrapper);

        int catId = categoryId;
        String catName = categoryName;

        // The first matching predicate wins, so an id matching several gets the earlier helper. Id
        // 900 gets no helper, so every later use of categoryHelper checks for null.
        if (MessageCacheManager.isDraftType(catId)) {
            categoryHelper = new CardCategoryInfo(catId, catName);
        } else if (MessageCacheManager.isOutboxType(catId)) {
            categoryHelper = new ShoppingCategoryInfo(catId, catName);
        } else if (MessageCacheManager.isFailedType(catId)) {
            categoryHelper = new AuthCategoryInfo(catId, catName);
        } else if (MessageCacheManager.isQueuedType(catId)) {
            categoryHelper = new MessageDeliveryCategoryInfo(catId, catName);
        } else if (MessageCacheManager.isCustomCategory(catId)) {
            categoryHelper = new UserCategoryInfo(catId, catName);
        } else if(catId == 1006) {
            categoryHelper = new SpamCategoryInfo(catId, catName);
        } else if (catId == 900) {
            categoryHelper = null;
        } else {
            categoryHelper = new HomeCategoryInfo(catId, catName);
        }

        if (categoryHelper != null) {
            categoryHelper.attach(categoryInfoWrapper, getActivity(), this);

            // Only the user-category helper exposes an add-contact button, and its clicks go to
            // onClick.
            if (categoryHelper instanceof UserCategoryInfo) {
                ((UserCategoryInfo) categoryHelper).addContactButton.setOnClickListener(this);
            }
        }

        arguments = getArguments();

        loadingImage = root.findViewById(R.id.loadingImage);

        interpolator = new AccelerateDecelerateInterpolator();

        // The header is added as a non-selectable row, so adapter positions sit one past the list
        // positions, which is why onItemClick subtracts getHeaderViewsCount.
        listHeaderView = (ViewGroup) LayoutInflaterProvider.getLayoutInflater(getActivity()).inflate(R.layout.layout_conversation_header, listView, false);
        listView.addHeaderView(listHeaderView, null, false);
        diagonalView = (ImageView) listHeaderView.findViewById(R.id.diagonal_view);
        if (isAdded()) {
            ViewGroup.LayoutParams lp = listHeaderView.getLayoutParams();
            // The first header height is the screen height plus 35dp. onActivityCreated later
            // replaces it with headerHeight.
            lp.height = DisplayUtils.getScreenHeight()+ AppUtils.dpToPx(35);
            listHeaderView.setLayoutParams(lp);
        }



        // The footer starts at 1px and is then resized by updateFooterHeight, which only acts once
        // the fragment is added.
        footerView = (ViewGroup) LayoutInflaterProvider.getLayoutInflater(getActivity()).inflate(R.layout.layout_conversation_footer, listView, false);
        ViewGroup.LayoutParams footerParam = footerView.getLayoutParams();
        footerParam.height = 1;
        footerView.setLayoutParams(footerParam);
        listView.addFooterView(footerView, null, false);
        updateFooterHeight();

        headerHeight = getListHeight();
        minHeaderHeight = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_header_min_height);

        // The header and footer are added before setAdapter, an order that older ListView versions
        // require.
        touchListener = new ConversationsGestureListener(this,getActivity());
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setAdapter(adapter);
        loading = false;

        // Runs after the background views are looked up, since updateBackground writes into them.
        updateBackground();
        setMultiSelectMode(multiSelectMode);

        tickerContainer =(ViewGroup)root.findViewById(R.id.categorized_ticker_view_container);


        // Category 900 lays a grouped image grid over the container, below the category header
        // height, with a themed gray background on Marshmallow and later. Any previous loader is
        // released before a new one is created and refreshed.
        if (categoryId == 900) {
            ViewGroup fragcontainer = (ViewGroup) root.findViewById(R.id.fragment_sub_category_container);
            imageGrid = new GroupedImageView(root.getContext());
            Resources res = TApplication.getInstance().getResources();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, res.getDimensionPixelSize(R.dimen.header_height_with_category), 0, 0);
            if (AppUtils.isMarshmallowOrLater()) {
                imageGrid.setBackgroundColor(res.getColor(R.color.gray_2, TApplication.getInstance().getTheme()));
            } else {
                imageGrid.setBackgroundColor(res.getColor(R.color.gray_2));
            }
            imageGrid.setLayoutParams(lp);
            fragcontainer.addView(imageGrid);
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setOnImageCellClickListener(imageCellClickListener);
            if (imageController != null) {
                releaseImageController();
            }
            imageController = new ThreadGroupLoader();
            imageController.refresh();
            imageGrid.setController(imageController);

            imageGrid.setOnScrollListener(scrollListener);
            imageGrid.setOnImageCellClickListener(new ImageViewerCallback(this));

            // Category 900 listens for contact and conversation changes, and every other category
            // listens for background updates. Both receivers are unregistered in onDestroyView.
            contactReceiver = new ConversationChangedReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("CONTACT_UPDATE");
            filter.addAction("CONVERSATION_CHANGED");
            LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(contactReceiver, filter);
        }else {
            backgroundReceiver = new BackgroundUpdateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("BACKGROUND_UPDATED");
            LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(backgroundReceiver, filter);
        }

        // Paired with removeListener in onDestroyView.
        TextSizeManager.getInstance().addListener(themeListener);

        return root;
    }

    /**
     * Stops the current image loader by resetting its controller, cancelling any running task,
     * shutting down its executor and detaching it from its view. The loader is dereferenced
     * immediately, so callers check imageController for null first, and the field itself is not
     * cleared here.
     */
    private void releaseImageController() {
        ImageGroupLoader loader = imageController;
        loader.controller.reset();
        if (loader.task != null) {
            loader.task.cancel();
            loader.task = null;
        }
        if (loader.executor != null) {
            // Exceptions from shutdownNow are ignored so that the rest of the teardown still runs.
            try {
                loader.executor.shutdownNow();
                loader.executor = null;
            } catch (Exception e) {}
        }
        GroupedImageView attachedView = loader.getView();
        if (attachedView != null) {
            attachedView.detachController();
        }
    }

    private GroupedImageView imageGrid = null;
    ThreadGroupLoader imageController = null;
    private final OnImageCellClickListener imageCellClickListener = null;
    private BroadcastReceiver contactReceiver = null;
    private BroadcastReceiver backgroundReceiver = null;
    protected abstract void createViews();

    /**
     * Reports the span from lastVisibleTime to now under pageCode, then starts a new span. A null
     * code reports nothing and keeps the old start time.
     */
    public final void recordConversationTime(String pageCode) {
        if (pageCode != null) {
            StatReporter.getInstance().addTimedEvent(pageCode, lastVisibleTime, System.currentTimeMillis());
            lastVisibleTime = System.currentTimeMillis();
        }
    }

    /**
     * Action 1 and any other action map to separate two-letter codes for each known id, while 900
     * gives "gl" for both. For example, category 5 gives "ci" for action 1 and "ch" for action 2.
     * scrollAndLoad passes 1 and scrollAndLock passes 2.
     */
    public final String getCategoryCode(int action) {
        String eventCode;

        switch (categoryId) {
            case 5:
                eventCode = action == 1 ? "ci" : "ch";
                break;
            case 3:
                eventCode = action == 1 ? "cg" : "cl";
                break;
            case 6:
                eventCode = action == 1 ? "pi" : "pl";
                break;
            case 4:
                eventCode = action == 1 ? "si" : "sl";
                break;

            case 900:
                eventCode = "gl";
                break;
            case 1000:
                eventCode = action == 1 ? "ai" : "al";
                break;
            case 1006:
                eventCode = action == 1 ? "mi" : "ml";
                break;
            default:
                eventCode = action == 1 ? "ui" : "ul";
                break;
        }
        return eventCode;
    }

    /**
     * Only the add-contact button is handled. A category that already has contacts opens the
     * category contact screen with its list, and an empty one opens the contact picker. A usage
     * event is recorded either way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.conversation_list_add_contact_header_action_btn: {
                ArrayList<ContactsDataModel> contactList = ((UserCategoryInfo) categoryHelper).getContacts();
                if (contactList.size() > 0) {
                    TCategoryContactAddActivity.launch(getActivity(), categoryId, categoryName, contactList, 2);
                } else {
                    TContactsSelectActivity.startWithOptions(getActivity(), contactList, 1, true, 1000, false);
                }

                StatReporter.getInstance().addEvent("ui.ub", "ui");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Cached bitmaps are used only when both the plain and blurred versions exist; otherwise
     * LoadThumbnailTask is started. Category 900 ignores the cache, shows the collect background
     * and hides the shadow.
     */
    private void updateBackground(){
        BitmapDrawable drawable = null;
        Bitmap bitmap = BackgroundCache.getInstance().getBitmap(categoryId);

        if (bitmap!=null){
            drawable = new BitmapDrawable(TApplication.getInstance().getResources(), bitmap);
        }

        BitmapDrawable blurDrawable = null;
        Bitmap blurBitmap = BackgroundCache.getInstance().getBlurredBitmap(categoryId);
        if (blurBitmap!=null){
            blurDrawable = new BitmapDrawable(TApplication.getInstance().getResources(), blurBitmap);
        }

        if (categoryId==900){
            collectBackground.setVisibility(View.VISIBLE);
            shadowBackground.setVisibility(View.GONE);

        }else if (drawable != null && blurDrawable != null) {
            background.setImageDrawable(drawable);
            blurBackground.setImageDrawable(blurDrawable);
        } else {
            new LoadThumbnailTask(this).executeSerialOrParallel(false, (Void[]) null);
        }

    }



    /**
     * Screen height minus the navigation and list-content dimensions. For example, 1920 - 150 -
     * 600 gives 1170px.
     */
    public static int getListHeight() {
        int listHeight = DisplayUtils.getScreenHeight() - TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_navi_height) - TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_listview_content_height);
        return listHeight;
    }

    private final BroadcastReceiver conversationReceiver = new MessageEventReceiver(this);

    /**
     * offset runs from 0 (header fully shown) to 1 (list fully open), and does nothing once the
     * fragment is detached. Helper actions are clickable only at 1, and the header only at exactly
     * 0 or 1.
     */
    public final void applySlideOffset(float offset) {
        if (isAdded()) {

            if (categoryHelper!=null){
                categoryHelper.setActionClickable(offset==1);
            }

            mainActivity.setHeaderClickable(offset==0||offset==1);

            TMainActivity ac = mainActivity;

            int top = getListHeight();

            top += TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_write_btn_bottom_margin);
            int bottom = screenHeight - AppUtils.dpToPx(100);
            // Interpolates the write button between bottom at offset 0 and top at offset 1. For
            // example, with top 1210 and bottom 1620, offset 0.5 gives 1210 + 410 * 0.5 = 1415.
            ac.setWriteButtonTopMargin((int) ((top) + (bottom - (top)) * (1 - offset)));

            // All header views must exist or the header updates are skipped, while the blur and
            // empty-view updates below still run.
            if (ac.headerTitleText != null && ac.headerRightSearchIcon != null && ac.headerRightIcon != null && ac.tabStrip != null && ac.headerRightMoreIcon != null) {

                ac.headerTitleText.setAlpha(1 - offset);
                ac.headerRightSearchIcon.setAlpha(offset);
                // Below 0.15 the tabs come back, but only outside edit mode and when the current
                // category is in state 2, and the right icons fade in. At exactly 1 the icons hide
                // at once instead of animating.
                if (offset < 0.15f) {
                    if (!ac.editMode&&ac.getCategoryState(ac.getCurrentCategoryId())==2 ){
                        ac.tabStrip.setVisibility(View.VISIBLE);
                    }

                    ac.headerRightSearchIcon.setVisibility(View.INVISIBLE);
                    ac.animateVisibility(ac.headerRightMoreIcon, View.VISIBLE);

                    ac.animateVisibility(ac.headerRightIcon, View.VISIBLE);
                } else {
                    ac.tabStrip.setVisibility(View.INVISIBLE);

                    ac.headerRightSearchIcon.setVisibility(View.VISIBLE);
                    if (offset == 1) {
                        ac.headerRightMoreIcon.setVisibility(View.INVISIBLE);
                        ac.headerRightIcon.setVisibility(View.INVISIBLE);
                    } else {
                        ac.animateVisibility(ac.headerRightMoreIcon, View.INVISIBLE);

                        ac.animateVisibility(ac.headerRightIcon, View.INVISIBLE);
                    }
                }


                int tabStripTopMarginDefault = TApplication.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.header_height);
                int tabStripTopMarginLocked = TApplication.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.tab_default_margin);
                RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) ac.tabStrip.getLayoutParams();
                // The tab strip's top margin moves from header_height at offset 0 to
                // tab_default_margin at offset 1.
                tabParams.topMargin = (int) (tabStripTopMarginLocked + (tabStripTopMarginDefault - tabStripTopMarginLocked) * (1 - offset));
                ac.tabStrip.setLayoutParams(tabParams);
                ac.tabStrip.requestLayout();


            }

            AppUtils.setViewAlpha(blurBackground, 1-offset);

            if (emptyView != null) {
                FrameLayout.LayoutParams emptyViewParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                // The empty view moves from 30dp plus the full list height at offset 0 down to
                // 30dp at offset 1.
                emptyViewParams.topMargin = (int) (AppUtils.dpToPx(30) + offset * getListHeight());
                emptyView.setLayoutParams(emptyViewParams);
                emptyView.requestLayout();
            }


        }
    }


    private ConversationsGestureListener touchListener;

    /**
     * Acts only on a real change. Becoming visible starts a new timed span and runs any pending
     * image-grid restart for category 900.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userVisible != isVisibleToUser) {
            userVisible = isVisibleToUser;
            if (userVisible) {
                lastVisibleTime = System.currentTimeMillis();
                if (pendingCollectUpdate && categoryId == 900 && imageController != null) {
                    imageController.restart(true);
                    pendingCollectUpdate = false;
                }


            }
        }
    }

    private ViewGroup footerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Category 1000 shows no spinner; every other category shows the rotating loading image
        // until onConversationsLoaded hides it.
        if (1000!=categoryId) {
            loadingImage.setVisibility(View.VISIBLE);
            if(getActivity()!=null) {
                Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.doing_progress);
                loadingImage.startAnimation(ani);
            }
        }


        scaleDetector = new ScaleGestureDetector(getActivity(),TextSizeManager.createPinchListener());

        // Replaces the screen-based height set in onCreateView with getListHeight().
        listHeaderView.getLayoutParams().height = headerHeight;
        listHeaderView.requestLayout();
    }

    /**
     * Does nothing without a ticker child. Otherwise it fades the ticker to alpha 0 over the
     * platform's short animation time, and RemoveOverlayListener takes over when the fade ends.
     */
    public final void fadeOutTicker() {
        if (tickerContainer != null && tickerContainer.getChildCount() > 0 && tickerView != null) {

            int animTime = TApplication.getInstance().getResources().getInteger(android.R.integer.config_shortAnimTime);
            tickerView.animate().alpha(0).setDuration(animTime).setListener(new RemoveOverlayListener(this));
        }
    }

    boolean pendingLoad = false;
    int pendingCount = 0;

    /**
     * Before Marshmallow it always loads; from Marshmallow on it loads only once READ_SMS is
     * granted. A detached fragment or one already loading starts nothing. Category 1000 uses
     * LoadConversationsTask, and every other category goes through loadCollectedMessages.
     */
    private void loadConversations() {
        if (!AppUtils.isMarshmallowOrLater() ||
                PermissionHelper.hasAllPermissions(new String[]{
                        "android.permission.READ_SMS"})) {

            if (!isDetached() &&!loading) {
                onRefresh();
                if (loadTask != null) {
                    loadTask.cancel(true);
                }

                loading = true;

                if (1000 == categoryId) {
                    LoadConversationsTask conversationsTask = new LoadConversationsTask(this);
                    conversationsTask.executeSerialOrParallel(false, (Void[]) null);
                } else {
                   loadCollectedMessages();
                }
            }
        }
    }

    /**
     * Category 900 reads the collect type preference, default 0. Type 4 shows the image grid
     * instead of the list and starts no task, while any other type loads the list by type. Non-900
     * categories load by type with their own id.
     */
    public final void loadCollectedMessages(){
        if(categoryId == 900) {
            int collectType = AppPreferences.getInstance().getInt("preference_key_collect_messages_type", 0);
            int iconId;
            int textId;
            if (4 == collectType) {
                // No list task runs to clear the loading flag, so the next load would be skipped.
                loading = false;
                if (imageGrid != null) {
                    imageGrid.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                if (userVisible) {
                    if (categoryId==900) {
                        mainActivity.setCategoryHeader(null, categoryId, 2);
                    }
                }
            } else {
                if (imageGrid != null) {
                    imageGrid.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                LoadConversationsByTypeTask conversationsTask = new LoadConversationsByTypeTask(this);
                conversationsTask.execute(categoryId);
            }

            // Types 0 to 5 each choose an empty-view icon and text; any other value falls back to
            // the gray icon and default text.
            switch (collectType) {
                case 0:
                    iconId = R.drawable.common_icon_null_msg_unread;
                    textId = R.string.message_list_empty_view_collect_unread_str;
                    break;
                case 1:
                    iconId = R.drawable.common_icon_null_msg_protect;
                    textId = R.string.message_list_empty_view_collect_locked_str;
                    break;
                case 2:
                    iconId = R.drawable.common_icon_null_msg_reserve;
                    textId = R.string.message_list_empty_view_collect_reserved_str;
                    break;
                case 3:
                    iconId = R.drawable.common_icon_null_msg_temp;
                    textId = R.string.message_list_empty_view_collect_draft_str;
                    break;
                case 4:
                    iconId = R.drawable.common_icon_null_msg_photo;
                    textId = R.string.message_list_empty_view_collect_image_str;
                    break;
                case 5:
                    iconId = R.drawable.common_icon_null_msg_unknown;
                    textId = R.string.message_list_empty_view_collect_unknown_str;
                    break;
                default:
                    iconId = R.drawable.common_icon_null_msg_gray;
                    textId = R.string.message_list_empty_view_default_str;
                    break;

            }

            if (emptyView != null) {
                TextView emptyViewText = (TextView) emptyView.findViewById(R.id.empty_view_text);
                emptyViewText.setText(TApplication.getInstance().getString(textId));

                ImageView emptyViewImage = (ImageView) emptyView.findViewById(R.id.empty_view_image);
                emptyViewImage.setImageResource(iconId);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                params.topMargin = AppUtils.dpToPx(30);
                emptyView.setLayoutParams(params);
                emptyView.requestLayout();
            }
        }else{
            LoadConversationsByTypeTask conversationsTask = new LoadConversationsByTypeTask(this);
            conversationsTask.execute(categoryId);
        }
    }

    /**
     * The host activity must be a TMainActivity that also implements MessageCallback, or the casts
     * throw ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (TMainActivity) activity;
        activityListener = (MessageCallback) activity;
    }

    /**
     * Clearing mainActivity first makes late load results and setMultiSelectMode calls no-ops, and
     * the image loader is released before the fragment leaves.
     */
    @Override
    public void onDetach() {
        this.mainActivity = null;
        if(imageController!=null) {
            releaseImageController();
        }

        if(imageGrid!=null) {
            imageGrid.detachController();
        }
        super.onDetach();
    }

    /**
     * Undoes the receiver registration made in onResume and fades out the ticker shown then.
     */
    @Override
    public void onPause() {
        super.onPause();
        fadeOutTicker();


        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(conversationReceiver);

    }

    /**
     * Unregisters whichever of the two receivers onCreateView registered, and removes the
     * text-size listener added there.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(contactReceiver!=null) {
            LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(contactReceiver);
        }

        if(backgroundReceiver!=null) {
            LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(backgroundReceiver);
        }

        TextSizeManager.getInstance().removeListener(themeListener);
    }


    /**
     * Only selection mode toggles items. The position is shifted past header rows and checked
     * against the adapter's range. For example, position 3 with one header toggles adapter item 2,
     * while taps on the header or footer are ignored.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        if (multiSelectMode && listView != null && adapter != null) {
            pos -= listView.getHeaderViewsCount();
            if (pos >= 0 && pos < adapter.getCount()) {
                ConversationItem item = (ConversationItem) adapter.getItem(pos);
                boolean selected = !adapter.isSelected(item);
                adapter.setMessageSelected(item, selected);


            }
        }
    }

    /**
     * Does nothing when the mode is unchanged or the fragment is detached. Paging and long-press
     * are turned off while selecting and restored afterwards.
     */
    public final void setMultiSelectMode(boolean selectMode) {
        if (multiSelectMode != selectMode && mainActivity!=null) {


            if(categoryHelper!=null){
                categoryHelper.setActionClickable(!selectMode);
            }
            TMainActivity ac = mainActivity;
            ac.viewPager.setPagingEnabled(!selectMode);

            multiSelectMode = selectMode;
            if(multiSelectMode){
                listView.setOnItemLongClickListener(null);
            }else{
                listView.setOnItemLongClickListener(itemLongClickListener);
            }

            if (selectMode) {
                ac.cancelWriteButtonHide();
                // Starting selection from state 1 hides the write button and opens the list
                // through scrollAndLoad; from other states only the activity footer is hidden.
                if (ac.getCategoryState(categoryId) == 1) {
                    if (ac.writeButton.getVisibility() == View.INVISIBLE) {
                        ac.scheduleWriteButtonHide();
                    }
                    ac.writeButton.setVisibility(View.INVISIBLE);


                    scrollAndLoad(false, false);

                } else {
                    ac.setFooterVisibility(View.INVISIBLE, false);
                }

                // This removes the list header, so the same first row moves one index earlier. For
                // non-900 categories the visible index is therefore reduced by one to keep the row
                // in place.
                setHeaderTopMargin(TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.header_height));

                int position = listView.getFirstVisiblePosition();
                View firstItem = listView.getChildAt(0);
                if (position > 0 && firstItem != null) {

                    if(categoryId!=900){
                        position = position - 1;
                    }

                    listView.scrollToPositionWithOffset(position, firstItem.getTop());

                }

                categoryInfoWrapper.setVisibility(View.INVISIBLE);

                listView.setVerticalScrollBarEnabled(true);

            } else {
                if (listHeaderView!=null&&listView!=null) {

                    // Leaving selection re-adds the header for non-900 categories and shifts the
                    // index up by one. Category 900 only restores the taller top margin.
                    if (categoryId ==900) {
                        setHeaderTopMargin(TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.header_height_with_category));
                    } else {
                        listView.addHeaderView(listHeaderView, null, false);
                        ViewGroup.MarginLayoutParams param = ((ViewGroup.MarginLayoutParams) listView.getLayoutParams());
                        if (param != null) {
                            param.topMargin = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.header_height_with_category);
                            listView.setLayoutParams(param);
                            listView.requestLayout();
                        }
                    }
                }

                if (ac.getCategoryState(categoryId) == 2) {
                    categoryInfoWrapper.setAlpha(0);
                }
                categoryInfoWrapper.setVisibility(View.VISIBLE);
                View firstItem = listView.getChildAt(0);
                int position = listView.getFirstVisiblePosition();

                if(categoryId!=900){
                    position = position + 1;
                }

                listView.scrollToPositionWithOffset(position, firstItem.getTop());


                ac.setFooterVisibility(View.VISIBLE, false);
            }

            if (listView!=null&&footerView!=null) {
                // While selecting, bottom padding equal to the option bar height lets the last
                // rows scroll above it, and child touches are blocked so taps reach onItemClick.
                int footerHeight = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.footer_option_view_height);
                if (multiSelectMode) {
                    listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), footerHeight);
                    listView.setBlockChildViewTouch(true);
                    listView.setOnItemClickListener(this);
                    listView.setClipToPadding(false);

                } else {
                    listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), 0);
                    listView.setBlockChildViewTouch(false);
                    listView.setOnItemClickListener(new ThrottledItemClickWrapper(this));
                    listView.setClipToPadding(true);
                }
            }

            // The adapter switches edit mode and drops any selection, and the footer is resized
            // because its size depends on the mode.
            if (adapter != null) {
                adapter.setEditMode(selectMode);
                adapter.clearSelection();
            }

            updateFooterHeight();

        }
    }

    /**
     * Only RESULT_OK with request code 1 or 2 updates the category. Code 1 reads "resultlist" and
     * code 2 reads "category_contact_list". A missing list leaves the address list empty, and that
     * empty list is still passed to updateCategory.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<ContactsDataModel> v = new ArrayList<>();
            switch (requestCode) {
                case 1: {
                    ArrayList<ContactsDataModel> resultList = data.getParcelableArrayListExtra("resultlist");
                    if (resultList != null) {
                        for (ContactsDataModel cdm : (ArrayList<ContactsDataModel>) resultList.clone()) {
                            v.add(cdm);
                        }
                    }
                    break;
                }
                case 2: {
                    ArrayList<ContactsDataModel> resultList = data.getParcelableArrayListExtra("category_contact_list");
                    if (resultList
                            != null) {
                        for (ContactsDataModel cdm : (ArrayList<ContactsDataModel>) resultList.clone()) {
                            v.add(cdm);
                        }
                    }
                    break;
                }

                default:
                    break;
            }

            if (requestCode == 1 || requestCode == 2) {
                ArrayList<String> addrList = new ArrayList<>();
                for(ContactsDataModel cdm : v){
                    addrList.add(cdm.getAddress());
                }

                MessageCacheManager.updateCategory(categoryId, categoryName, addrList);


                // Only a user-category helper is rebound so that it shows the new members.
                if (categoryHelper!=null){
                    if (categoryHelper instanceof UserCategoryInfo) {
                        categoryHelper.bindData(true);
                    }
                }

            }
        }
    }

    private AccelerateDecelerateInterpolator interpolator;
    public ViewGroup listHeaderView;

    final TextSizeListener themeListener = new ThemeChangeListener(this);

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Removes the header row, resets its offset and pushes the list down by margin instead.
     * setMultiSelectMode's position corrections depend on this removal.
     */
    private void setHeaderTopMargin(int margin) {
        if (listHeaderView!=null&&listView!=null) {
            listView.removeHeaderView(listHeaderView);
            listHeaderView.offsetTopAndBottom(-listHeaderView.getTop());
            ViewGroup.MarginLayoutParams param = ((ViewGroup.MarginLayoutParams) listView.getLayoutParams());
            if (param != null) {
                param.topMargin = margin;
                listView.setLayoutParams(param);
                listView.requestLayout();
            }
        }
    }

    /**
     * With fewer than 12 rows, the footer takes whatever screen height the rows, category header
     * and status bar leave, so the header can still scroll away. For example, 3 rows of 200px give
     * 597; 1920 - 597 - 300 - 75 = 948px. With 12 or more rows, 0.1 truncates to a 0px footer.
     */
    private void updateFooterHeight() {
        if (isAdded()) {
            float footerHeight = 0.1f;
            if (adapter.getCount() < 12) {
                float totalHeight = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    View view = adapter.getView(i, null, listView);
                    // measure(0, 0) measures each row with unspecified constraints, and 1px is
                    // taken off each row's height.
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight() - 1;
                }


                int headerHeight = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.header_height_with_category);
                footerHeight = screenHeight - totalHeight - headerHeight - DisplayUtils.getStatusBarHeight();
                // In selection mode the footer shrinks by the option bar height minus the category
                // header height.
                if (multiSelectMode) {
                    footerHeight -= (float) (TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.footer_option_view_height) - TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.header_category_height));
                }
            }

            ViewGroup.LayoutParams params = footerView.getLayoutParams();
            params.height = (int) footerHeight;
            footerView.setLayoutParams(params);
        }
    }

    protected abstract void onContactsLoaded(ArrayList contacts);

    /**
     * Posts the scroll after layout and moves the category to state 2. The stat event for action 1
     * is recorded only when the state actually changes.
     */
    void scrollAndLoad(boolean smoothscroll, boolean animate) {
        listView.post(new ScrollToPositionRunnable(this,smoothscroll,animate));

        if (mainActivity!=null) {
            if (mainActivity.getCategoryState(categoryId) != 2) {
                recordConversationTime(getCategoryCode(1));
            }

            fadeOutTicker();
            mainActivity.updateCategoryState(categoryId, 2);

        }
    }

    /**
     * Mirror of scrollAndLoad for state 1, recording the action 2 code only on a change.
     */
    void scrollAndLock() {
        listView.post(new ScrollTopRunnable(this));

        if (mainActivity != null) {
            if (mainActivity.getCategoryState(categoryId) != 1) {
                recordConversationTime(getCategoryCode(2));
            }
            mainActivity.updateCategoryState(categoryId, 1);
        }
    }

    ScaleGestureDetector scaleDetector;

    CategoryView categoryHelper;

    final Runnable scrollRunnable = new DelayedRefreshRunnable(this);

    /**
     * Category 900 opens no search.
     */
    public void openSearch() {
        if (categoryId != 900) {
            TSearchMainActivity.startSearch(getActivity());
            StatReporter.getInstance().addEvent("sc", "al");
        }
    }

    private final AbsListView.OnScrollListener scrollListener = new ConversationScrollListener(this);


    private final AdapterView.OnItemLongClickListener itemLongClickListener = new ConversationLongClickListener(this);


    /**
     * Goes through loadConversations, so the permission, detached and loading checks still apply.
     */
    @SuppressLint("ResourceType")
    /** 목록 다시 읽기 */
    public final void refresh() {
        loadConversations();
    }

    /** 배경 이미지 다시 적용 */
    final void reloadBackground() {
        updateBackground();
    }

    /** 글자 크기 변경 후 footer 높이 다시 계산 */
    final void applyTheme() {
        updateFooterHeight();
    }

    public final void checkDiagonalView() {
        if(diagonalView==null) {
        }
    }

    /**
     * Returns 0 when the list view does not exist yet.
     */
    public final int getFirstVisiblePosition() {
        return listView == null ? 0 : listView.getFirstVisiblePosition();
    }

    /**
     * Returns -1 when there is no list view or no child row.
     */
    public final int getFirstChildTop() {
        return listView != null && listView.getChildAt(0) != null ? listView.getChildAt(0).getTop() : -1;
    }

    public static boolean isCategoryOpen() {
        return true;
    }

    /**
     * An index of 2 scrolls to the second item, and any other value scrolls to the top. Both
     * scrolls are posted so they run after layout.
     */
    public final void scrollToPosition(int index) {
        if (listView != null) {
            if (index == 2) {
                ScrollToSecondItemTask r = new ScrollToSecondItemTask(this);
                listView.post(r);
            } else {
                ScrollToTopTask r = new ScrollToTopTask(this);
                listView.post(r);
            }
        }
    }

    /**
     * Empty hook that loadConversations calls before each load starts.
     */
    @Override
    public void onRefresh(){

    }

    /**
     * Gives the adapter a refresh listener bound to this fragment; passing null clears the field
     * without attaching one.
     */
    final void setAdapter(MessageListAdapter adapter){
        this.adapter = adapter;
        if(this.adapter!=null){
            this.adapter.listener = new ConversationsRefreshListener(this);
        }
    }

    @Override
    public void onAction() {

    }

}
