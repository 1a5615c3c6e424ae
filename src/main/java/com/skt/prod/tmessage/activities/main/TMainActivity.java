/*
 * Drives the main message screen: a drawer lists the categories, a view pager shows one
 * conversation list page per category, and a header above it changes its title, icons and
 * edit-mode bar to match the current page. loadCategories fills the shared categories list with
 * the collect-messages entry 900, the all-messages entry 1000 and then the cached categories;
 * MainPagerAdapter and CategoryListAdapter both read it by position, so page index and list row
 * stay aligned. Per-category full or mini state lives in categoryStates and drives the header, the
 * more icon and the tab strip. Listener and runnable classes act on the activity through the
 * package-level static helpers, and intents with an ACTION_SHOW_MSG extra pick the page or open a
 * message screen.
 */
package com.skt.prod.tmessage.activities.main;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.base.MessageListAdapter;
import com.skt.prod.tmessage.activities.base.SelectionBatchRunnable;
import com.skt.prod.tmessage.activities.base.TBaseConversationsActivity;
import com.skt.prod.tmessage.activities.conversations.TBaseConversationsFragment;
import com.skt.prod.tmessage.activities.conversations.TCategoryConversationsFragment;
import com.skt.prod.tmessage.activities.favorite.TFavoriteMainActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.search.TSearchMainActivity;
import com.skt.prod.tmessage.activities.settings.TSettingsMainActivity;
import com.skt.prod.tmessage.activities.settings.category.TCategoryOrderSettingsActivity;
import com.skt.prod.tmessage.activities.settings.category.TCategorySettingsActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.CustomViewPager;
import com.skt.prod.tmessage.activities.widget.PagerSlidingTabStrip;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.cache2.CollectMessageCache;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.model.CategoryItem;
import com.skt.prod.tmessage.yorumplus.share.ShareRecommendPanel;

import java.util.ArrayList;

/**
 * SMS/MMS 메인 화면
 *
 */
public class TMainActivity extends TBaseConversationsActivity implements View.OnClickListener {
  
  /**
   * Extra holding the category id to show; start writes it, while handleIntent and onNewIntent
   * read it.
   */
  private final static String EXTRA_CATEGORY_ID = "category_id";
  
  // 카테고리 목록 adapter
  private CategoryListAdapter categoryAdapter;
  
  // footer
  private View addCategoryFooter;
  /**
   * Kept as the last footer row of the drawer list; onResume re-adds it after the add-category row
   * when that row comes back.
   */
  private View secretRoomFooter;
  
  // header view
  public TextView headerTitleText;
  View headerTitleContainer;
  private TextView leftIconButton;
  private TextView multiSelectTitle;
  private TextView multiSelectLeftIcon;
  private TextView multiSelectRightIcon;
  private ViewGroup headerWrapper;
  private ViewGroup headerWrapperMultiSelect;
  
  private View dropDownButton;
  
  // header right icon
  public ImageView headerRightIcon;
  public ImageView headerRightSearchIcon;
  public ImageView headerRightMoreIcon;
  
  // 페이지 뷰
  private DrawerLayout drawerLayout;
  MainPagerAdapter pagerAdapter;
  public CustomViewPager viewPager;
  public PagerSlidingTabStrip tabStrip;
  
  // 왼쪽 메뉴
  private ViewGroup leftMenu;
  private ListView categoryListView;
  
  private ImageView leftMenuSettingBadge;
  private TextView leftMenuFavorite;
  
  /**
   * selectedIndex is public state not read anywhere in this class.
   */
  public int selectedIndex = 0;
  /**
   * Index into categories of the page shown; MainPagerAdapter compares against it to choose which
   * fragment becomes the conversations fragment, and onResume and refreshMoreIcon read the current
   * category from it.
   */
  int currentPosition = 0;
  
  /**
   * Shared by position with MainPagerAdapter and CategoryListAdapter; after it changes, both
   * adapters and the tab strip need refreshing, as onResume does after loadCategories.
   */
  final ArrayList<CategoryItem> categories = new ArrayList<>();
  
  public View writeButton = null;
  private View writeButtonLeft = null;
  
  /**
   * Maps category id to CATEGORY_STATE_FULL or CATEGORY_STATE_MINI; it is read through
   * getCategoryState, which records MINI for ids not seen yet.
   */
  private SparseIntArray categoryStates = new SparseIntArray();
  /**
   * Per-key PageState objects filled through putCategoryAction.
   */
  public SparseArray<PageState> categoryActions = new SparseArray<>();
  
  /**
   * Set by loadCategories with the same rule that decides whether the add-category footer is
   * shown: fewer than 10 categories.
   */
  boolean footerAdded = false;
  
  View addCategoryTipLayer = null;
  
  private BaseDialog oemNotificationDialog = null;
  
  private ShareRecommendPanel collectDialog = null;
  
  // 수신 문자 관리 선택 팝업
  private View collectPickerView;
  PopupWindow collectPickerPopup;
  private ListView collectPickerListView;
  private View collectPickerFooter;
  CollectMessageListAdapter collectPickerAdapter;
  
  // coach mark
  View coachMarkView;
  
  private ConfigurableTask categoryTask;
  
  /**
   * Uptime of the last accepted click in onClick; cases that reset it to 0 let the very next click
   * through.
   */
  private long lastClickTime;
  
  /**
   * A later call with the same key replaces the earlier PageState in the SparseArray.
   */
  static void putCategoryAction(final TMainActivity activity, final int key, final int first, final int second) {
    activity.categoryActions.put(key, new PageState(activity, first, second));
  }
  
  /** 수신 문자 관리 유형 저장 후 헤더와 목록 갱신 */
  static void applyCollectMessageType(final TMainActivity activity, final int type, final String name) {
    // The choice is saved before the header update, since setCategoryHeader takes the title for
    // category 900 from preferences rather than from the name argument; state FULL matches what
    // getCategoryState always reports for 900, and the current page is then refreshed.
    AppPreferences.getInstance().setCollectMessages(type, name);
    activity.setCategoryHeader(name, 900, CATEGORY_STATE_FULL);
    activity.getConversationsFragment().refresh();
  }
  
  static void processIntent(final TMainActivity activity, final Intent intent) {
    activity.handleIntent(intent);
  }
  
  /** 카테고리 추가 tip 숨김 */
  static void hideAddCategoryTip(final TMainActivity activity) {
    // The pending auto-hide is removed first so it cannot run on a tip that is already hidden
    // here.
    TApplication.getInstance().getHandler().removeCallbacks(activity.hideTipRunnable);
    activity.addCategoryTipLayer.clearAnimation();
    activity.addCategoryTipLayer.setVisibility(View.GONE);
  }
  
  /** 수신 문자 관리 coach mark 표시 */
  static void showCollectMessageCoachMark(final TMainActivity activity) {
    // Runs at most once per screen: after inflate the stub leaves the view tree, so later calls
    // find null and do nothing. The drawer stays locked until unlockDrawer is called.
    if (!AppPreferences.getInstance().getBoolean("preference_key_collect_message_coach_mark", false)) {
      ViewStub viewStub = (ViewStub) activity.findViewById(R.id.collect_message_couch_view);
      if (viewStub != null) {
        activity.setDrawerLocked(true);
        activity.coachMarkView = viewStub.inflate();
        activity.coachMarkView.setOnClickListener(new CollectMessageCoachMarkListener(activity));
      }
    }
  }
  
  /** 카테고리 추가 tip 표시 후 2초 뒤 숨김 예약 */
  static void showAddCategoryTip(final TMainActivity activity) {
    // The slide-in only plays when the tip is hidden; a repeat call just restarts the timer, so
    // the tip stays up 2000 ms after the latest call.
    if (activity.addCategoryTipLayer.getVisibility() == View.GONE) {
      activity.addCategoryTipLayer.setVisibility(View.VISIBLE);
      Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_stay);
      activity.addCategoryTipLayer.startAnimation(anim);
    }
    TApplication.getInstance().getHandler().removeCallbacks(activity.hideTipRunnable);
    TApplication.getInstance().getHandler().postDelayed(activity.hideTipRunnable, 2000);
  }
  
  static void postTabStripRunnable(final TMainActivity activity) {
    // Runs ConversationSlideInRunnable through the tab strip's message queue 200 ms later.
    activity.tabStrip.postDelayed(new ConversationSlideInRunnable(activity), 200);
  }
  
  static void unlockDrawer(final TMainActivity activity) {
    activity.setDrawerLocked(false);
  }
  
  /**
   * Always returns null, so a caller can clear its own reference with the same expression.
   */
  static View clearCoachMarkView(final TMainActivity activity) {
    activity.coachMarkView = null;
    return null;
  }
  
  /** 탭 위치와 표시 여부 변경 */
  static void setTabStripShown(final TMainActivity activity, final boolean shown) {
    // Shown puts the strip below the header (top margin equals header height); hidden moves it to
    // the default margin and makes it INVISIBLE, which, unlike GONE, keeps its space in the
    // layout.
    int headerHeight = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.header_height);
    int defaultMargin = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.tab_default_margin);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.tabStrip.getLayoutParams();
    if (shown) {
      layoutParams.topMargin = headerHeight;
    } else {
      layoutParams.topMargin = defaultMargin;
    }
    activity.tabStrip.setLayoutParams(layoutParams);
    activity.tabStrip.requestLayout();
    if (shown) {
      activity.tabStrip.setVisibility(View.VISIBLE);
    } else {
      activity.tabStrip.setVisibility(View.INVISIBLE);
    }
  }
  
  public static void start(final Context context, final String action, final int categoryId) {
    // Sets the two extras handleIntent reads: the action string and the category id.
    final Intent intent = new Intent(TApplication.getInstance(), TMainActivity.class);
    intent.putExtra("ACTION_SHOW_MSG", action);
    intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
    context.startActivity(intent);
  }
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    
    // The categories are filled before either adapter is created so both see the full list;
    // exitEditMode inside loadCategories runs while drawerLayout is still null, which
    // setDrawerLocked tolerates.
    loadCategories();
    
    // find views
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawerLayout.setScrimColor(TApplication.getInstance().getResources().getColor(R.color.black_3_40));
    
    
    tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    viewPager = (CustomViewPager) findViewById(R.id.pager);
    writeButton = findViewById(R.id.writeBtn);
    writeButtonLeft = findViewById(R.id.writeBtn_left);
    writeButton.setOnClickListener(this);
    
    // The top margin places the button from the screen bottom: screen height minus navigation
    // height minus list content height plus the bottom margin, e.g. 1920 - 150 - 200 + 40 = 1610
    // px.
    int write_btn_top_margin =
        DisplayUtils.getScreenHeight()
        - TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_navi_height)
        - TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_listview_content_height)
        + TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_write_btn_bottom_margin);
    setWriteButtonTopMargin(write_btn_top_margin);
    
    pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
    
    addCategoryTipLayer = findViewById(R.id.addcategory_tip_layer);
    addCategoryTipLayer.setOnClickListener(this);
    // The tip layer takes the screen height less the list content and diagonal view heights, e.g.
    // 1920 - 200 - 60 = 1660 px.
    addCategoryTipLayer.getLayoutParams().height =
        DisplayUtils.getScreenHeight()
        - TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_listview_content_height)
        - TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.diagonal_view_height);
    addCategoryTipLayer.requestLayout();
    
    viewPager.setAdapter(pagerAdapter);
    
    // 탭바 + 헤더 타이틀
    headerTitleContainer = findViewById(R.id.header_title_container);
    headerTitleText = (TextView) findViewById(R.id.txt_header_title);
    dropDownButton = findViewById(R.id.drop_down_btn);// 코드에서 visibility switching 필요함
    headerTitleContainer.setOnClickListener(this);
    
    // 헤더 버튼
    leftIconButton = (TextView) findViewById(R.id.btn_header_left_icon);
    headerRightSearchIcon = (ImageView) findViewById(R.id.btn_header_right_icon_search);
    headerRightIcon = (ImageView) findViewById(R.id.btn_header_right_icon);
    headerRightMoreIcon = (ImageView) findViewById(R.id.btn_header_right_more_icon);
    
    tabStrip.setViewPager(viewPager);
    tabStrip.setOnPageChangeListener(new MainPageChangeListener(this));
    tabStrip.setOnPageClickListener(new CategoryTrackListener(this));
    
    viewPager.setOnOverScrollListener(new ScrollStateListener(this));
    
    headerWrapper = (ViewGroup) findViewById(R.id.header_wrapper);
    
    multiSelectTitle = (TextView) findViewById(R.id.txt_header_title_multi_select);
    multiSelectLeftIcon = (TextView) findViewById(R.id.btn_header_left_icon_multi_select);
    multiSelectRightIcon = (TextView) findViewById(R.id.btn_header_right_icon_multi_select);
    headerWrapperMultiSelect = (ViewGroup) findViewById(R.id.header_wrapper_multi_select);
    
    // 왼쪽 메뉴
    leftMenu = (ViewGroup) findViewById(R.id.left_menu);
    findViewById(R.id.left_menu_recommend).setOnClickListener(this);
    findViewById(R.id.left_menu_setting).setOnClickListener(this);
    leftMenuSettingBadge = (ImageView) findViewById(R.id.left_menu_setting_badge);
    leftMenuFavorite = (TextView) findViewById(R.id.left_menu_favorite);
    leftMenuFavorite.setOnClickListener(this);
    
    // 클릭 리스너
    leftIconButton.setOnClickListener(this);
    multiSelectLeftIcon.setOnClickListener(this);
    headerRightSearchIcon.setOnClickListener(this);
    headerRightIcon.setOnClickListener(this);
    headerRightMoreIcon.setOnClickListener(this);
    
    // 타이틀
    setCategoryHeader(getString(R.string.category_menu_all_title), 1000, CATEGORY_STATE_MINI);
    
    // 상단 메뉴 클릭 영역 확장
    int padding = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.header_text_button_padding_horizontal);
    // The touch area is widened by adding the padding on both sides; vertical padding is set to 0.
    multiSelectRightIcon.setPadding(multiSelectRightIcon.getPaddingLeft() + padding, 0, multiSelectRightIcon.getPaddingRight() + padding, 0);
    
    multiSelectRightIcon.setOnClickListener(this);
    
    // 카테고리 목록
    categoryListView = (ListView) findViewById(R.id.category_list_view);
    findViewById(R.id.category_edit_btn).setOnClickListener(this);
    categoryAdapter = new CategoryListAdapter(this, categories);
    categoryListView.setOnItemClickListener(new MainMenuItemClickListener(this));
    
    addCategoryFooter = getLayoutInflater().inflate(R.layout.drawer_list_item, categoryListView, false);
    TextView categoryName = ((TextView) addCategoryFooter.findViewById(R.id.category_name));
    categoryName.setText(R.string.menu_add_category_title);
    categoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_sidebar_icon_list_add, 0, 0, 0);
    
    // The add-category row is offered only while fewer than 10 categories exist, and it is added
    // before the secret-room row so that row stays last.
    if (MessageCacheManager.getCategoryTotal() < 10) {
      categoryListView.addFooterView(addCategoryFooter, null, true);
    }
    
    // The secret-room row comes after the category-settings row (MainMenuItemClickListener).
    secretRoomFooter = getLayoutInflater().inflate(R.layout.drawer_list_item, categoryListView, false);
    ((TextView) secretRoomFooter.findViewById(R.id.category_name)).setText(R.string.menu_secret_room_title);
    // Both footers go in before setAdapter, which older platforms require for footers to show.
    categoryListView.addFooterView(secretRoomFooter, null, true);
    
    categoryListView.setAdapter(categoryAdapter);
    
    // Opens the all-messages page without animation: setFooterVisibility(1000) returns its index,
    // 1 in the order loadCategories builds. handleIntent may then move to another page.
    setFooterOptionEnabled(setFooterVisibility(1000), false);
    handleIntent(getIntent());
    
    // broadcast 등록 
    IntentFilter intentFilter = new IntentFilter();
    // Registered on the local broadcast manager here and unregistered in onDestroy, matching the
    // activity's lifetime.
    intentFilter.addAction("COLLECT_MESSAGE_COUNT_CHANGED");
    intentFilter.addAction("REQUEST_MOVE_MAIN_LIST");
    LocalBroadcastManager.getInstance(TApplication.getInstance())
    .registerReceiver(intentReceiver, intentFilter);
    
    TextSizeManager.getInstance().addListener(themeListener);
  }
  
  /**
   * A field initialiser, so the listener exists before onCreate registers it; onDestroy removes
   * this same instance.
   */
  TextSizeListener themeListener = new MainThemeChangeListener(this);
  
  // 볼륨 키로 텍스트 크기 변경
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Both volume keys are always consumed, so they never change the volume on this screen; the
    // text size changes only while the drawer is closed.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      if (!isDrawerOpen()) {
        TextSizeManager.getInstance().increaseTextSize();
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      if (!isDrawerOpen()) {
        TextSizeManager.getInstance().decreaseTextSize();
      }
      return true;
    }
    
    return super.onKeyDown(keyCode, event);
  }
  
  /** 메시지 push/상세로 시작할 경우의 진입 처리 */
  private void handleIntent(final Intent intent) {
    // Only the ACTION_SHOW_MSG extra matters. The reserved-message action forwards the whole
    // intent to TMessagesActivity; the list action animates to the page of the given category, or
    // to the all-messages page when the cache lacks it; a missing id (-1) leaves the page
    // unchanged.
    if (intent == null)
      return;
    
    final String action = intent.getStringExtra("ACTION_SHOW_MSG");
    if (TextValidator.isEmpty(action))
      return;
    
    if ("ACTION_SHOW_RESERVED_MSG_DETAIL".equals(action)) {
      // 예약 메시지 상세
      TMessagesActivity.startWithIntent(this, intent);
    } else if ("ACTION_SHOW_MSG_LIST".equals(action)) {
      
      final int categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, -1);
      
      if (categoryId != -1) {
        if (MessageCacheManager.containsCategory(categoryId)) {
          setFooterOptionEnabled(setFooterVisibility(categoryId), true);
        } else {
          setFooterOptionEnabled(setFooterVisibility(1000), true);
        }
      }
    }
  }
  
  /** 카테고리 id의 목록 위치 반환 */
  public final int setFooterVisibility(final int categoryId) {
    
    // Linear search returning the index of the first category with this id. If none matches, the
    // result is categories.size(), one past the last page; e.g. with ids [900, 1000, 5, 7], id 5
    // gives 2 and id 9 gives 4.
    int pos = 0;
    
    for (final CategoryItem categoryItem : categories) {
      if (categoryItem.categoryId == categoryId)
        break;
      
      pos++;
    }
    
    return pos;
  }
  
  @Override
  public void onPause() {
    // Conversation time is recorded with the code for the current category's state;
    // getConversationsFragment may build the page through the adapter if none is registered.
    TBaseConversationsFragment current = getConversationsFragment();
    current.recordConversationTime(current.getCategoryCode(getCategoryState(getCurrentCategoryId())));
    
    dismissOpenDialogs();
    
    super.onPause();
  }
  
  /** 카테고리 갱신, coach mark, notice 여부에 따른 메뉴 아이콘 변경 등 화면 갱신 */
  @Override
  public void onResume() {
    super.onResume();
    
    // When the inherited unusedFlagOne flag is set, the flag is cleared, the categories are
    // rebuilt, and the pager, tabs and adapter are refreshed; because getItemPosition returns
    // POSITION_NONE, every page is recreated.
    if (unusedFlagOne) {
      unusedFlagOne = false;
      
      loadCategories();
      viewPager.invalidate();
      tabStrip.updateTabs();
      pagerAdapter.notifyDataSetChanged();
      
      // One footer means only the secret-room row is there, so it is taken off and re-added after
      // the add-category row; two footers with 10 or more categories drop the add-category row.
      // Exceptions here are swallowed so the rest of onResume still runs.
      try {
        if (MessageCacheManager.getCategoryTotal() < 10) {
          if (categoryListView.getFooterViewsCount() == 1) {
            // re-added ahead of the secret-room row
            categoryListView.removeFooterView(secretRoomFooter);
            categoryListView.addFooterView(addCategoryFooter, null, true);
            categoryListView.addFooterView(secretRoomFooter, null, true);
          }
        } else {
          if (categoryListView.getFooterViewsCount() == 2) {
            categoryListView.removeFooterView(addCategoryFooter);
          }
        }
        
        categoryAdapter.notifyDataSetChanged();
      } catch (final Exception ignore) {}
      
      // The page at currentPosition is indexed in the rebuilt list; a full page gets slide offset
      // 0 and a mini page offset 1, then the header is redrawn for that category and state.
      CategoryItem current = categories.get(currentPosition);
      
      if (getCategoryState(current.categoryId) == CATEGORY_STATE_FULL) {
        getConversationsFragment().applySlideOffset(0.0F);
      } else {
        getConversationsFragment().applySlideOffset(1.0F);
      }
      
      setCategoryHeader(current.getDisplayName(), current.categoryId, getCategoryState(current.categoryId));
    }
    
    if (unusedFlagTwo) {
      unusedFlagTwo = false;
    }
    
    // The extra write button on the left is shown only while this app is not the default SMS app.
    if (!DefaultSmsHelper.isDefaultApp()) {
      writeButtonLeft.setVisibility(View.VISIBLE);
    } else {
      writeButtonLeft.setVisibility(View.GONE);
    }
    
    // First-run coach mark: it locks the drawer, hides the write button and starts both frame
    // animations; the stub is gone after inflate, so later resumes skip this block even before the
    // preference is saved.
    if (!AppPreferences.getInstance().getBoolean("preference_key_coach_mark", false)) {
      ViewStub viewStub = (ViewStub) findViewById(R.id.couchview);
      if (viewStub != null) {
        setDrawerLocked(true);
        setFooterVisibility(View.INVISIBLE, false);
        
        View cover = viewStub.inflate();
        AnimationDrawable frameVertical = (AnimationDrawable) cover.findViewById(R.id.animation_vertical).getBackground();
        AnimationDrawable frameHorizontal = (AnimationDrawable) cover.findViewById(R.id.animation_horizontal).getBackground();
        
        frameHorizontal.start();
        frameVertical.start();
        
        cover.setOnClickListener(new CoachMarkClickListener(this, frameVertical, frameHorizontal));
      }
    }
    
    // oem별 notification 해제 요청 알림 표시
    if(!AppUtils.isKitKatOrLater()){
      // Before KitKat this dialog appears on every resume until its preference is set; open
      // dialogs are dismissed first so only this one is showing.
      if(!AppPreferences.getInstance().getBoolean("preference_key_shown_request_off_oem_notification", false)){
        
        dismissOpenDialogs();
        
        oemNotificationDialog = new BaseDialog(TMainActivity.this, R.string.splash_dialog_title
            , R.string.popup_request_off_oem_notification);
        oemNotificationDialog.setOkText(R.string.ok);
        oemNotificationDialog.btn_cancel.setVisibility(View.GONE);
        oemNotificationDialog.show();
        
        oemNotificationDialog.setOnDismissListener(new OemNotificationDismissListener(this));
      }
    }
    
    // An update notice switches the menu button to its badged image and shows the badge on the
    // settings row; both revert when there is none.
    if (AppUtils.hasUpdateNotice()) {
      leftIconButton.setBackgroundResource(R.drawable.selector_appbar_btn_menu_new_white);
      leftMenuSettingBadge.setVisibility(View.VISIBLE);
    } else {
      leftIconButton.setBackgroundResource(R.drawable.selector_appbar_btn_menu_white);
      leftMenuSettingBadge.setVisibility(View.GONE);
    }

    // Stamp read by dispatchKeyEvent to ignore back presses within 300 ms of resuming.
    lastResumeTime2 = System.currentTimeMillis();
    
    // The favorites row appears only when the special-function preference is on.
    if (!AppPreferences.getInstance().getBoolean("preference_key_use_special_function", false)) {
      leftMenuFavorite.setVisibility(View.GONE);
    } else {
      leftMenuFavorite.setVisibility(View.VISIBLE);
    }
  }
  
  @Override
  public void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    // 카테고리가 지정된 경우 현재 drawer를 닫음
    if (intent.hasExtra(EXTRA_CATEGORY_ID))
      closeDrawer();
    handleIntent(intent);
  }
  
  @Override
  public void onDestroy() {
    // Undoes what onCreate and onResume set up: the text-size listener, the pending write-button
    // hide, open panels and the broadcast receiver.
    super.onDestroy();
    
    TextSizeManager.getInstance().removeListener(themeListener);
    
    TApplication.getInstance().getHandler().removeCallbacks(hideWriteButtonRunnable);
    
    if (collectDialog != null) {
      collectDialog.dismiss();
      collectDialog = null;
    }
    
    if (collectPickerPopup != null && collectPickerPopup.isShowing()) {
      collectPickerPopup.dismiss();
    }
    
    LocalBroadcastManager.getInstance(TApplication.getInstance())
    .unregisterReceiver(intentReceiver);
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the first down event of a press is handled; repeats and up events fall through to the
    // superclass.
    boolean isKeyPressed = (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0);
    if (isKeyPressed) {
      // Menu toggles the drawer outside edit mode and is consumed even in edit mode; the drawer
      // opens only once a conversations fragment exists.
      if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
        if (!editMode) {
          if (isDrawerOpen()) {
            closeDrawer();
          } else {
            if (conversationsFragment != null)
              openDrawer();
          }
        }
        return true;
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        // Back first closes an open drawer. With a coach mark showing, it clicks the coach mark to
        // dismiss it and returns false, so the event is reported as unhandled.
        if (isDrawerOpen()) {
          closeDrawer();
          return true;
        } else if (conversationsFragment != null) {
          TBaseConversationsFragment.isCategoryOpen();
        }
        
        // coach mark 노출 시 coach mark 제거
        if (coachMarkView != null) {
          coachMarkView.performClick();
          return false;
        }

        // 지연 처리 조건이 만족되지 않는 경우에 무시
        if (System.currentTimeMillis() - lastResumeTime2 < 300) {
          // Back presses within 300 ms of onResume are consumed and ignored, e.g. a resume at t
          // and a press at t + 120 ms does nothing.
          return true;
        }
        
        // The stored back mode chooses between the two branches of handleBackAction.
        if (AppPreferences.getInstance().getBoolean("preference_key_preference_key_move_back_stack_mode", false)) {
          handleBackAction(true);
        } else {
          handleBackAction(false);
        }
        
        return true;
      }
    }
    
    return super.dispatchKeyEvent(event);
  }
  
  /**
   * Both modes leave edit mode first, and on any page other than all-messages both animate back to
   * it. They differ only on the all-messages page: with true on a non-standard device the task
   * moves to the background with a fade, and otherwise the task's activities finish
   * (finishAffinity on API 16 and up).
   */
  private void handleBackAction(boolean isBackDown) {
    if (isBackDown) {
      if (editMode) {
        exitEditMode();
      } else {
        if(getCurrentCategoryId() == 1000) {
          if (DeviceProfile.isStandard()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              finishAffinity();
            } else {
              super.finish();
            }
          } else {
            moveTaskToBack(true);
            overridePendingTransition(0, R.anim.header_btn_fade_out);
          }
        } else {
          setFooterOptionEnabled(setFooterVisibility(1000), true);
        }
      }
    } else {
      if (editMode) {
        exitEditMode();
      } else {
        if(getCurrentCategoryId() == 1000) {
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
          } else {
            super.finish();
          }
        } else {
          setFooterOptionEnabled(setFooterVisibility(1000), true);
        }
      }
    }
  }
  
  /** 수정 모드 헤더UI 변경 */
  @Override
  public final void setEditable(final boolean editable) {
    
    // Edit mode swaps the normal header for the multi-select one and hides the tab strip; leaving
    // it shows the strip again only for a full-state page. A NullPointerException, e.g. from views
    // not yet found, is swallowed.
    try {
      if (editable) {
        tabStrip.setVisibility(View.INVISIBLE);
        headerWrapper.setVisibility(View.GONE);
        headerWrapperMultiSelect.setVisibility(View.VISIBLE);
      } else {
        if (getCategoryState(getCurrentCategoryId()) == CATEGORY_STATE_FULL) {
          tabStrip.setVisibility(View.VISIBLE);
        }
        headerWrapper.setVisibility(View.VISIBLE);
        headerWrapperMultiSelect.setVisibility(View.GONE);
      }
    } catch (final NullPointerException e) {}
  }
  
  /** 선택 개수에 따라 수정 모드 헤더 갱신 */
  @Override
  public final void onRefresh() {
    super.onRefresh();
    
    // Nothing changes without a fragment and adapter, or while the adapter is batch updating.
    if (conversationsFragment == null || conversationsFragment.adapter == null)
      return;
    
    final MessageListAdapter adapter = conversationsFragment.adapter;
    
    if (adapter != null) {
      
      if (adapter.batchUpdating)
        return;
      
      final int selectedCount = adapter.selectedMessages.size();
      
      if (multiSelectTitle != null) {
        
        // Counts above 999 show the max-selected text; otherwise the count and suffix are joined
        // by the spacing format, e.g. 12 gives the number 12 followed by the selected label.
        if (selectedCount > 999) {
          multiSelectTitle.setText(getString(R.string.max_selected));
        } else {
          multiSelectTitle.setText(String.format(TApplication.getInstance().getString(R.string.append_string_with_space_format), String.valueOf(selectedCount), getString(R.string.x_selected)));
        }
      }
      
      if (multiSelectRightIcon != null) {
        // When every row is selected the button offers select-none, otherwise select-all; an empty
        // list with nothing selected also counts as all.
        if (selectedCount == adapter.getCount())
          multiSelectRightIcon.setBackgroundResource(R.drawable.selector_appbar_btn_none_white);
        else
          multiSelectRightIcon.setBackgroundResource(R.drawable.selector_appbar_btn_all_white);
      }
    }
  }
  
  private void dismissOpenDialogs() {
    
    // Both references are cleared so a later call or onDestroy does not dismiss them again.
    if (oemNotificationDialog != null) {
      oemNotificationDialog.dismiss();
      oemNotificationDialog = null;
    }
    
    if (collectDialog != null) {
      collectDialog.dismiss();
      collectDialog = null;
    }
  }
  
  @Override
  public final TBaseConversationsFragment getConversationsFragment() {
    // Without a registered fragment, the adapter is asked for the current page; getItem reuses or
    // creates it and, because it is for currentPosition, registers it through
    // setConversationsFragment.
    TBaseConversationsFragment current = super.getConversationsFragment();
    if (current == null) {
      current = (TBaseConversationsFragment) pagerAdapter.getItem(currentPosition);
    }
    return current;
  }
  
  /** 카테고리에 따른 헤더 UI 변경 */
  public final void setCategoryHeader(final String txt, final int id, final int categoryState) {
    
    // Calls for another category are ignored unless the current fragment's categoryId is 0.
    if (getConversationsFragment().categoryId != id && getConversationsFragment().categoryId != 0)
      return;
    
    // 헤더 타이틀 설정
    if (TextValidator.isNotEmpty(txt)) {
      // A null or empty title keeps the current text, which updateCategoryState relies on when it
      // passes null.
      headerTitleText.setText(txt);
    }
    
    // collect messages
    if (900 == id) {
      // For 900 the title comes from preferences regardless of txt, and the title area turns into
      // the drop-down that opens the collect picker in onClick.
      headerTitleText.setText(AppPreferences.getInstance().getString("preference_key_collect_messages_name", TApplication.getInstance().getString(R.string.collect_message_coach_mark_title)));

      dropDownButton.setVisibility(View.VISIBLE);
      headerTitleContainer.setClickable(true);
    } else {
      headerTitleContainer.setClickable(false);
      dropDownButton.setVisibility(View.GONE);
    }
    
    // 헤더 오른쪽 아이콘 설정
    int rightIcon = -1;
    
    // 목록 아이콘
    if (MessageCacheManager.isOutboxType(id) || MessageCacheManager.isFailedType(id) || 1006 == id)
      rightIcon = R.drawable.selector_appbar_btn_all_delete_white;
    else if (MessageCacheManager.isDraftType(id) || MessageCacheManager.isQueuedType(id))
      rightIcon = R.drawable.selector_appbar_btn_search;
    else if (MessageCacheManager.isCustomCategory(id))
      rightIcon = R.drawable.selector_appbar_btn_profile_write_2_white;
    else {
      // Only category 900 ends up with no right icon; every other id falls back to the white
      // search icon.
      if (900 != id)
        rightIcon = R.drawable.selector_appbar_btn_search_white;
    }
    
    // -1 marks no icon, so the image is cleared.
    if (rightIcon >= 0) {
      headerRightIcon.setImageResource(rightIcon);
    } else {
      headerRightIcon.setImageDrawable(null);
    }
    
    // 수정 버튼
    if (categoryState == CATEGORY_STATE_FULL) {
      
      // Only a full-state page gets the more icon and the enable task; the row count stays 0 when
      // the fragment or its adapter is missing.
      int count = 0;
      
      try {
        count = getConversationsFragment().adapter.getCount();
      } catch (NullPointerException ignore) {}

      refreshMoreIcon(count > 0, id);

      // Any running category task is cancelled before a new one starts, so at most one is pending;
      // queued types instead set the right icon's enabled state at once from the fragment.
      if (categoryTask != null) {
        categoryTask.cancel(true);
      }
      
      if (MessageCacheManager.isQueuedType(id)) {
        headerRightIcon.setEnabled(((TCategoryConversationsFragment)getConversationsFragment()).updateBackground());
      } else {
        categoryTask = new CategoryEnabledTask(this, id).executeSerialOrParallel(false, null);
      }
    }
  }
  
  /** 상태에 따른 후속 작업 처리 */
  public final void refreshMoreIcon(final boolean isEnabled, final int categoryId) {
    
    // Ignored unless categoryId is the page at currentPosition.
    final CategoryItem currentItem = categories.get(currentPosition);
    if (currentItem.categoryId != categoryId)
      return;
    
    int leftIcon = AppPreferences.getInstance().getInt("preference_key_collect_messages_type", 0);
    
    // For 900 with stored collect type 4 the more icon is hidden; otherwise it shows only for a
    // full-state page and its enabled state follows isEnabled. The task that follows is
    // CategoryVisibilityTask, after cancelling any running one.
    if (900 == categoryId && leftIcon == 4) {
      headerRightMoreIcon.setVisibility(View.GONE);
    } else {
      
      if (getCategoryState(categoryId) == CATEGORY_STATE_FULL) {
        headerRightMoreIcon.setVisibility(View.VISIBLE);
      } else {
        headerRightMoreIcon.setVisibility(View.GONE);
      }
      
      headerRightMoreIcon.setEnabled(isEnabled);
    }
    
    if (categoryTask != null) {
      categoryTask.cancel(true);
    }
    
    if (MessageCacheManager.isQueuedType(categoryId)) {
      headerRightIcon.setEnabled(((TCategoryConversationsFragment)getConversationsFragment()).updateBackground());
    } else {
      categoryTask = new CategoryVisibilityTask(this, categoryId).executeSerialOrParallel(false, null);
    }
  }
  
  /**
   * Rebuilds the list in a fixed order: 900 at index 0, 1000 at index 1, then the cached
   * categories. Stored states are cleared, 900 starts full, and edit mode is left.
   */
  private void loadCategories() {
    categories.clear();
    categories.add(new CategoryItem(900, getString(R.string.category_menu_collect_message_title)));
    categories.add(new CategoryItem(1000, getString(R.string.category_menu_all_title)));
    MessageCacheManager.getInstance();
    categories.addAll(MessageCacheManager.getCategoryList());
    footerAdded = MessageCacheManager.getCategoryTotal() < 10;
    if (categoryStates != null) {
      categoryStates.clear();
    }
    setCategoryState(900, CATEGORY_STATE_FULL);// 수신 문자 관리 탭 초기 상태는 edit이 가능
    exitEditMode();
  }
  
  /** DrawerLayout 오픈 여부 */
  private boolean isDrawerOpen() {
    // Returns false before onCreate has found the drawer views; openDrawer and closeDrawer do
    // nothing in that case.
    return (drawerLayout != null && leftMenu != null)? drawerLayout.isDrawerOpen(leftMenu) : false;
  }
  
  /** drawer 열기  */
  private void openDrawer() {
    if (drawerLayout != null && leftMenu != null) {
      drawerLayout.openDrawer(leftMenu);
    }
  }
  
  /** drawer 닫기 */
  private void closeDrawer() {
    if (drawerLayout != null && leftMenu != null) {
      drawerLayout.closeDrawer(leftMenu);
    }
  }
  
  /** 클릭 리스너 **/
  @Override
  public void onClick(final View view) {
    
    // Uptime is used, so changes to the wall clock do not affect the 1000 ms gap that drops
    // repeated clicks.
    final long time = SystemClock.uptimeMillis();
    
    // 중복 클릭 방지
    if (time - lastClickTime > 1000) {
      
      lastClickTime = time;
      
      switch (view.getId()) {
      case R.id.writeBtn: // FAB
        
        StatReporter.getInstance().addEvent("wr", "al");
        
        // Writing needs the default SMS role; without it, the role request is shown instead.
        if (!DefaultSmsHelper.isDefaultApp()) {
          DefaultSmsHelper.requestDefaultApp(this);
        } else {
          NewMessageActivity.start(this);
        }
        
        break;
      case R.id.addcategory_tip_layer:// tooltip 클릭  
        // Opens category settings for a new category, hides the tip at once and cancels its
        // pending auto-hide.
        TCategorySettingsActivity.startCategorySettings(this, -1, "", 0);
        addCategoryTipLayer.setVisibility(View.GONE);
        
        // tip 메시지 자동 종료 스케줄 핸들러 제거
        TApplication.getInstance().getHandler().removeCallbacks(hideTipRunnable);
        StatReporter.getInstance().addEvent("az", "al");
        
        break;
      case R.id.category_edit_btn:// 좌측 메뉴 카테고리 편집 버튼 
        startActivity(new Intent(TMainActivity.this, TCategoryOrderSettingsActivity.class));
        break;
      case R.id.left_menu_favorite: //자주 쓰는 문구
        TFavoriteMainActivity.open(this);
        break;
      case R.id.left_menu_recommend: { // 추천해 주기
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, TApplication.getInstance().getResources().getString(R.string.recommend_message));
        
        try {
          startActivity(Intent.createChooser(shareIntent, getString(R.string.sharing)));
        } catch (ActivityNotFoundException ex) {}
        
        StatReporter.getInstance().addEvent("ds.rm", "ds");
        break;
      }
      case R.id.left_menu_setting: {// 설정
        final Intent intent = new Intent(TApplication.getInstance(), TSettingsMainActivity.class);
        startActivity(intent);
        break;
      }
      case R.id.btn_header_left_icon:// 메뉴 버튼
        openDrawer();
        StatReporter.getInstance().addEvent("sm", "al");
        // Resetting lastClickTime means opening the drawer does not block the next click.
        lastClickTime = 0;
        break;
      case R.id.btn_header_right_extra_icon_first:// 전체 검색 버튼 
        TSearchMainActivity.startSearch(this);
        StatReporter.getInstance().addEvent("sc", "al");
        break;
      case R.id.header_title_container:{// 탭바
        // Only on the collect-messages page, and only when the popup is not already showing. The
        // view, popup, adapter and list are built once and reused; each opening refreshes items
        // and selection from the cache and preferences.
        if (getCurrentCategoryId() == 900) {
          if (collectPickerPopup == null || !collectPickerPopup.isShowing()) {
            
            CollectMessageCache.getInstance().startRefreshThread();
            
            LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(this);
            if (collectPickerView == null) {
              collectPickerView = inflater.inflate(R.layout.layout_collect_message_picker_popup, null);
            }
            
            if (collectPickerPopup == null) {
              collectPickerPopup = new PopupWindow(collectPickerView);
              // A background drawable is set so that touches outside dismiss the popup on older
              // platforms.
              collectPickerPopup.setBackgroundDrawable(new BitmapDrawable());
              collectPickerPopup.setOutsideTouchable(true);
              collectPickerPopup.setFocusable(true);
              
              collectPickerView.findViewById(R.id.collect_msg_main_view).setOnClickListener(new PopupDismissClickListener(this));
              collectPickerPopup.setOnDismissListener(new PopupDismissListener(this));
              
              collectPickerPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
              collectPickerPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            }
            
            if (collectPickerAdapter == null) {
              collectPickerAdapter = new CollectMessageListAdapter(this, new ArrayList<>());
              collectPickerAdapter.modifyClickListener = new FilterEditClickListener(this);
            }
            
            collectPickerAdapter.replaceItems(CollectMessageCache.getInstance().collectItems);
            if (collectPickerListView == null) {
              collectPickerListView = (ListView) collectPickerView.findViewById(R.id.collect_msg_list_view);
              collectPickerListView.setOnItemClickListener(new FilterMenuItemClickListener(this));
            }
            
            collectPickerAdapter.setSelectedPosition(AppPreferences.getInstance().getInt("preference_key_collect_messages_type", 0));
            
            final int count = CollectMessageCache.getInstance().getCollectTotalCount();
            
            // The footer row shows while fewer than 3 collect items exist and is removed at 3 or
            // more; the footer-count checks keep it from being added twice.
            if (count < 3 && collectPickerListView.getFooterViewsCount() == 0) {
              collectPickerFooter = inflater.inflate(R.layout.row_collect_message_list_footer, collectPickerListView, false);
              collectPickerListView.addFooterView(collectPickerFooter);
            } else if (count >= 3 && collectPickerListView.getFooterViewsCount() > 0 && collectPickerFooter != null) {
              collectPickerListView.removeFooterView(collectPickerFooter);
            }
            
            // The adapter is set after any footer change, so the list includes the footer on
            // platforms that need footers added before setAdapter.
            collectPickerListView.setAdapter(collectPickerAdapter);
            collectPickerPopup.showAsDropDown(headerWrapper);
            headerTitleContainer.setSelected(true);
            StatReporter.getInstance().addEvent("gl.gf", "gl");
          }
        }
        break;
      }
      case R.id.btn_header_right_icon_search:// 전체 검색 버튼 
        TSearchMainActivity.startSearch(this);
        StatReporter.getInstance().addEvent("sc", "al");
        break;
      case R.id.btn_header_right_icon:// 검색/저장/삭제 
        if (conversationsFragment != null && conversationsFragment.adapter != null) {
          conversationsFragment.openSearch();
        }
        break;
      case R.id.btn_header_right_more_icon:
        // Blocked while categorizing runs; without the default SMS role the role request replaces
        // the quick menu.
        if(!TApplication.checkCategorizing(true)){
          if(!DefaultSmsHelper.isDefaultApp()){
            DefaultSmsHelper.requestDefaultApp(TMainActivity.this);
          }else{
            showQuickMenu(view);
            lastClickTime = 0;
          }
        }
        break;
      case R.id.btn_header_left_icon_multi_select: // 수정 모드 > 종료
        exitEditMode();
        lastClickTime = 0;
        break;
      case R.id.btn_header_right_icon_multi_select: // 수정 모드 > 전체 선택/해제
        if (conversationsFragment != null && conversationsFragment.adapter != null) {
          
          final MessageListAdapter adapter = conversationsFragment.adapter;
          
          if (adapter == null)
            break;
          
          // If all rows are selected, the selection is cleared; under 300 rows, all are selected
          // in place unless a batch is running; from 300 rows, a progress dialog shows and a
          // background thread works over a copy of the items, calling RefreshRunnable. E.g. 120
          // rows select directly, 500 go to the thread.
          if (adapter.getCount() == adapter.selectedMessages.size()) {
            adapter.clearSelection();
          } else if (adapter.getCount() < 300) {
            
            if (!adapter.batchUpdating)
              adapter.selectMessages(adapter.items);
            
          } else {
            
            super.showProgress("", false);
            RefreshRunnable refreshRunnable = new RefreshRunnable(this);
            
            if (!TextValidator.isEmpty(adapter.items)) {
              ArrayList temp = new ArrayList<>();
              temp.addAll(adapter.items);
              new Thread(new SelectionBatchRunnable(adapter, temp, refreshRunnable), "setAllConversationCheckedOnBackground").start();
            }
          }
        }
        // The reset lets the next click through at once.
        lastClickTime = 0;
        break;
      default:
        break;
      }
    }
  }
  
  /** 카테고리 페이지로 이동 */
  public final void setFooterOptionEnabled(final int categoryId, final boolean setCurrentItem) {
    
    // The first argument is used as a page index, as returned by setFooterVisibility(int), and the
    // second turns on smooth scrolling; the drawer closes first.
    closeDrawer();
    
    if (viewPager != null) {
      viewPager.setCurrentItem(categoryId, setCurrentItem);
    }
    
  }
  
  /** 현재 카테고리의 상태를 변경하고 헤더에 반영
   * 
   *  
   * @param categoryId 카테고리 아이디
   * @param state 카테고리 상태
   */
  public final void updateCategoryState(final int categoryId, final int state) {
    
    // Applies only to the current category.
    final int currentCategoryId = getCurrentCategoryId();
    
    if (currentCategoryId != categoryId)
      return;
    
    TBaseConversationsFragment current = getConversationsFragment();
    
    // The header is redrawn only when the state actually changes.
    if (getCategoryState(categoryId) != state) {
      setCategoryState(categoryId, state);
      setCategoryHeader(null, categoryId, state);
    }
    
    // A full state collapses the fragment's diagonal view to height 0 on every call.
    if (current != null && CATEGORY_STATE_FULL == state) {
      current.diagonalView.getLayoutParams().height = 0;
      current.diagonalView.requestLayout();
    }
    
    setCategoryState(categoryId, state);
  }
  
  public final int getCategoryState(final int categoryId) {
    
    // 900 is always full. For other ids, reading also records: an unseen id is stored as mini and
    // returned.
    if (900 == categoryId) {
      return CATEGORY_STATE_FULL;
    } else {
      
      if (categoryStates == null) {
        categoryStates = new SparseIntArray();
      }
      
      final int key = categoryStates.indexOfKey(categoryId);
      
      if (key < 0) {
        categoryStates.put(categoryId, CATEGORY_STATE_MINI);// 기본 값으로 축소 상태로 설정
      }
      
      return categoryStates.get(categoryId);
    }
  }
  
  private void setCategoryState(final int categoryId, final int categoryState) {
    categoryStates.put(categoryId, categoryState);
  }
  
  /** 목록 맨 위 여부 (scroll listener가 pager drag 중이 아닐 때 갱신) */
  boolean listAtTop = true;
  
  /**
   * Stores only the flag; nothing in this class reads listAtTop.
   */
  public final void setListAtTop(final boolean atTop) {
    listAtTop = atTop;
  }
  
  /** 새글 버튼의 상단 margin 변경
   * 
   *  
   * @param marginTop 상단 margin
   */
  public final void setWriteButtonTopMargin(final int marginTop) {
    
    // The existing params are changed and set back, so the new margin applies on the next layout.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) writeButton.getLayoutParams();
    layoutParams.topMargin = marginTop;
    writeButton.setLayoutParams(layoutParams);
    writeButton.requestLayout();
  }
  
  /** 페이드 애니메이션과 함께 뷰 show/hide 처리 */
  public final void animateVisibility(final View v, final int visibility) {
    
    // Does nothing when the view already has that visibility. Otherwise any running animation is
    // cleared, a fade in or out starts, and the visibility is set at once, so the fade-out plays
    // on a view already marked hidden.
    if (v.getVisibility() != visibility) {
      v.clearAnimation();
      
      if (visibility == View.VISIBLE)
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.header_btn_fade_in));
      else
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.header_btn_fade_out));
      
      v.setVisibility(visibility);
    }
  }
  
  public final void setFooterVisibility(final int visibility, final boolean animate) {
    // This overload drives the write button, not a list position. Asking for INVISIBLE while
    // already INVISIBLE only restarts the 1500 ms hide timer.
    if (writeButton.getVisibility() == visibility) {
      if (visibility == View.INVISIBLE) {
        scheduleWriteButtonHide();
        writeButton.setVisibility(visibility);
      }
    } else {
      Animation anim = null;
      
      // A change plays slide animations when animate is true and fades otherwise; sliding up also
      // cancels a pending hide.
      if (visibility == View.VISIBLE) {
        if (animate) {
          anim = AnimationUtils.loadAnimation(this, R.anim.writebtn_slide_up);
          writeButton.startAnimation(anim);
          cancelWriteButtonHide();
        } else {
          anim = AnimationUtils.loadAnimation(this, R.anim.writebtn_fade_in);
          writeButton.startAnimation(anim);
        }
      } else {
        if (animate) {
          anim = AnimationUtils.loadAnimation(this, R.anim.writebtn_slide_down);
          writeButton.startAnimation(anim);
        } else {
          anim = AnimationUtils.loadAnimation(this, R.anim.writebtn_fade_out);
          writeButton.startAnimation(anim);
        }
      }
      
      writeButton.setVisibility(visibility);
    }
  }
  
  /** 핸들러를 이용해 1.5초 이후 버튼 숨김 스케줄 등록  */
  public final void scheduleWriteButtonHide() {
    
    // Only while the button is INVISIBLE; removing the runnable first keeps at most one run
    // pending.
    if (writeButton.getVisibility() == View.INVISIBLE) {
      TApplication.getInstance().getHandler().removeCallbacks(hideWriteButtonRunnable);
      TApplication.getInstance().getHandler().postDelayed(hideWriteButtonRunnable, 1500);
    }
  }
  
  /** 핸들러의 새글 버튼 숨김 스케줄 제거 */
  public final void cancelWriteButtonHide() {
    TApplication.getInstance().getHandler().removeCallbacks(hideWriteButtonRunnable);
  }
  
  /** 버튼 클릭 가능 여부
   * 
   *  
   * @param clickable
   */
  public final void setHeaderClickable(final boolean clickable) {
    
    // tab
    tabStrip.setClickable(clickable);
    
    // 왼쪽 메뉴 버튼
    leftIconButton.setClickable(clickable);
    
    // 헤더 오른쪽 아이콘
    headerRightSearchIcon.setClickable(clickable);
    // The tab strip, menu button and all three right-hand icons are switched together.
    headerRightIcon.setClickable(clickable);
    headerRightMoreIcon.setClickable(clickable);
  }
  
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    
    switch (requestCode) {
    // Request 120 returns a recipient list under resultlist on RESULT_OK and opens a new message
    // with those recipients; other codes go to the superclass.
    case 120:
      if (resultCode == RESULT_OK) {
        NewMessageActivity.startWithRecipients(this, data.getParcelableArrayListExtra("resultlist"));
      }
      break;
    default:
      super.onActivityResult(requestCode, resultCode, data);
      break;
    }
  }
  
  /** 수신 문자 관리 팝업이 열려 있으면 목록을 갱신한 뒤 상위 class로 전달 */
  @Override
  public final void onRangeChanged(final int first, final int last, final int dy) {
    
    // Each range change checks the quick reply permission first.
    PermissionHelper.checkQuickReplyPermission();
    
    // While the collect picker is open on page 900, each range change refreshes its items,
    // selection and footer under the same rule of fewer than 3 items, then the call reaches the
    // superclass.
    if (getCurrentCategoryId() == 900 && collectPickerPopup != null && collectPickerPopup.isShowing() && collectPickerAdapter != null) {
      
      CollectMessageCache.getInstance().startRefreshThread();
      collectPickerAdapter.replaceItems(CollectMessageCache.getInstance().collectItems);
      collectPickerAdapter.setSelectedPosition(AppPreferences.getInstance().getInt("preference_key_collect_messages_type", 0));
      int count = CollectMessageCache.getInstance().getCollectTotalCount();
      
      if (count < 3 && collectPickerListView.getFooterViewsCount() == 0) {
        if (collectPickerFooter == null) {
          LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(this);
          collectPickerFooter = inflater.inflate(R.layout.row_collect_message_list_footer, collectPickerListView, false);
        }
        
        collectPickerListView.addFooterView(collectPickerFooter);
        
        // Before KitKat, a footer added after setAdapter only shows once the adapter is set again.
        if (!AppUtils.isKitKatOrLater()) {
          collectPickerListView.setAdapter(collectPickerAdapter);
        }
      } else if (count >= 3 && collectPickerListView.getFooterViewsCount() > 0 && collectPickerFooter != null) {
        collectPickerListView.removeFooterView(collectPickerFooter);
      }
    }
    
    super.onRangeChanged(first, last, dy);
  }
  
  /** Drawer layout lock 설정 후 상위 class의 수정 모드 진입 로직으로 진입 */
  @Override
  public final void enterEditMode() {
    // The drawer is locked before edit mode starts so it cannot be swiped open during
    // multi-select.
    setDrawerLocked(true);
    super.enterEditMode();
  }
  
  /** drawer layout lock 해제 후 상위 class의 수정 모드 종료 로직으로 진입 */
  @Override
  public final void exitEditMode() {
    // The drawer is unlocked again whenever edit mode ends.
    setDrawerLocked(false);
    super.exitEditMode();
  }
  
  /**
   * drawer lock 지정
   */
  private void setDrawerLocked(boolean locked) {
    // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipes; the call does nothing
    // before the drawer view is found.
    if (drawerLayout != null) {
      drawerLayout.setDrawerLockMode((locked) ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }
  }
  
  /** 새글 버튼 숨김 지연 처리에 등록되는 Runnable */
  private final Runnable hideWriteButtonRunnable = new PendingLoadRunnable(this);
  
  /**
   * hide tip message
   */
  final Runnable hideTipRunnable = new SlideOutRunnable(this);
  
  /** broadcast 수신을 위해 등록되는 receiver */
  BroadcastReceiver intentReceiver = new MainActivityReceiver(this);
  
  /**
   * State values kept in categoryStates; getCategoryState returns full for 900 and mini for ids
   * with no stored state.
   */
  private final static int CATEGORY_STATE_FULL = 2;
  private final static int CATEGORY_STATE_MINI = 1;
  /**
   * Wall-clock time of the last onResume.
   */
  private long lastResumeTime2 = 0;
  
}
