/*
 * Shows a thread's card messages as swipeable pages: one per card number, plus an all-cards page
 * when there are two or more cards. onCreate loads and sorts the thread's card entries, attaches
 * the conversation to each and hands the list to the pager adapter and tab strip. The adapter, the
 * listeners and the broadcast receiver all read and write this activity's fields. bindFragment is
 * the common step: it resolves the current page's fragment and lets it set up the header bar and
 * popup menu. Header clicks and menu picks are routed to that fragment.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConversationListener;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.CustomViewPager;
import com.skt.prod.tmessage.activities.widget.PagerSlidingTabStrip;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.activities.widget.QuickMenuItem;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.model.CardNicknameModel;

import java.util.ArrayList;
import java.util.Collections;

public class TCardMessagesActivity
  extends TBaseFragmentActivity
{
  CardPagerAdapter pagerAdapter;
  /**
   * The page the header is bound to. It is set by the pager adapter, the page change listener and
   * bindFragment, and stays null until a page is known.
   */
  TCardMessagesFragment currentFragment;
  private static String emptyString = "";
  CustomViewPager viewPager;
  private PagerSlidingTabStrip tabStrip;
  /**
   * Index of the shown page. Page 0 is the all-cards entry when there are several cards.
   */
  int currentPage = 0;
  View tapFrame = null;
  /**
   * Card entries in page order. The pager adapter reads titles and the count from this list, and
   * onCreate replaces it.
   */
  ArrayList cardNicknames = new ArrayList();
  /**
   * Last pager scroll state reported to CardPageChangeListener. Header clicks only act while it is
   * idle.
   */
  int pageScrollState = ViewPager.SCROLL_STATE_IDLE;
  /**
   * One listener object is shared by every page fragment, so each page's events end in this
   * activity.
   */
  final ConversationListener fragmentListener = new CardMessagesListener(this);
  
  /**
   * Starts this screen for a thread. onCreate reads the conversation info back to pick the
   * thread's cards; the category id and origin value go along as extras.
   */
  public static void launch(Activity activity, long threadId, String recipient, int categoryId)
  {
    Intent intent = new Intent(TApplication.getInstance(), TCardMessagesActivity.class);
    intent.putExtra("thread_info", new ConversationInfo(threadId, recipient, categoryId));
    intent.putExtra("category_id", categoryId);
    intent.putExtra("from_where", 1);
    activity.startActivity(intent);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // The receiver is registered on resume and removed on pause, so broadcasts sent while the
    // screen is in the background cause no rebinding.
    IntentFilter filter = new IntentFilter();
    filter.addAction("SPAM_SUSPICIOUS_NUMBER");
    filter.addAction("CONVERSATION_CHANGED");
    filter.addAction("CONTACT_UPDATE");
    filter.addAction("SPAM_COUNT_CHANGE");
    filter.addAction("BLOCK_NUMBER_CHANGE");
    LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(this.cardChangeReceiver, filter);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(this.cardChangeReceiver);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_special_card_messages);
    
    Intent intent = getIntent();
    
    this.tapFrame = findViewById(R.id.tap_frame);
    
    this.tabStrip = ((PagerSlidingTabStrip)findViewById(R.id.tabs));
    this.viewPager = ((CustomViewPager)findViewById(R.id.pager));
    
    ConversationInfo conversationInfo = (ConversationInfo)intent.getParcelableExtra("thread_info");
    // Without conversation info, the card lookup runs with thread id -1.
    long threadId = -1L;
    if (conversationInfo != null) {
      threadId = conversationInfo.threadId;
    }
    ArrayList cardNicknameModels = TagMsgDao.getCardNicknames(threadId);
    if (!TextValidator.isEmpty(cardNicknameModels)) {
      // A fresh CardNicknameModel serves as the comparator. This fixes the page order before the
      // all-cards entry is put in front.
      Collections.sort(cardNicknameModels, new CardNicknameModel());
    }
    this.cardNicknames = cardNicknameModels;
    
    // With two or more cards, an all-cards entry is inserted at index 0, so three cards give four
    // pages. With one card or none, the tab frame is hidden.
    if ((!TextValidator.isEmpty(this.cardNicknames)) && (this.cardNicknames.size() > 1)) {
      CardNicknameModel allPlate = new CardNicknameModel();
      allPlate.setCardNumber("ALL_PLATE");
      
      this.cardNicknames.add(0, allPlate);
    } else if (this.tapFrame != null) {
      this.tapFrame.setVisibility(View.GONE);
    }
    ConversationInfo messageData = (ConversationInfo)intent.getParcelableExtra("thread_info");
    // Each entry carries the conversation so newInstance can pass it to its page fragment.
    for (int i = 0; i < this.cardNicknames.size(); i++) {
      ((CardNicknameModel)this.cardNicknames.get(i)).conversationInfo = messageData;
    }
    this.pagerAdapter = new CardPagerAdapter(this, getSupportFragmentManager());
    
    this.viewPager.setAdapter(this.pagerAdapter);
    
    this.tabStrip.setViewPager(this.viewPager);
    this.tabStrip.setOnPageChangeListener(new CardPageChangeListener(this));
    
    this.screenCode = "cl.md";
  }
  
  @Override
  public final void initHeader(ViewGroup header)
  {
    // The header is created only once. Binding right afterwards lets a page created before the
    // header apply its items.
    if (this.headerBar == null) {
      this.headerBar = ActionBarFactory.createActionBar(header, ActionBarStyle.MESSAGES);
      bindFragment();
    }
  }
  
  @Override
  public final void onActionBarItemClick(ActionBarItemStyle item)
  {
    // Clicks are ignored while the pager is dragging or settling and before any page is bound.
    if ((this.pageScrollState == ViewPager.SCROLL_STATE_IDLE) && (this.currentFragment != null)) {
      if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
        onBackPressed();
      } else if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL) {
        this.currentFragment.onItemSelected(item);
      } else if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL) {
        this.currentFragment.onItemSelected(item);
      } else if (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL) {
        this.currentFragment.onItemSelected(item);
      } else if ((item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE) || (item == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_NOTIFY)) {
        // Both the more item and the notify item open the header popup and log the same statistics
        // event.
        showHeaderMenu();
        StatReporter.getInstance().addEvent("md.do", "md");
      }
    }
  }
  
  @Override
  public final void onPopupCreated(QuickMenu menu)
  {
    if (menu != null) {
      menu.addItem(new QuickMenuItem());
      menu.addItem(new QuickMenuItem(R.string.register_as_spam_number));
      menu.addItem(new QuickMenuItem(R.string.unregister_as_spam_number));
      menu.addItem(new QuickMenuItem(R.string.spam_suspicion_msg_unregister));
      menu.addItem(new QuickMenuItem(R.string.contact_save));
      menu.addItem(new QuickMenuItem(R.string.contact_detail_view));
      menu.addItem(new QuickMenuItem(R.string.show_image_list));
      menu.addItem(new QuickMenuItem(R.string.report_invalid_categorize));
      menu.addItem(new QuickMenuItem(R.string.edit));
      
      // Lets the current page bind the header popup once its items exist.
      applyThreadId();
    }
  }
  
  @Override
  public final void onMenuItemSelected(int itemId)
  {
    // The page handles the menu item first; the rebind then updates the header for the page's new
    // state.
    if (this.currentFragment != null) {
      this.currentFragment.onSelectItem(itemId);
      bindFragment();
    }
  }
  
  @Override
  public final void onStateChanged(int messageCount, boolean createThread)
  {
    if (this.currentFragment != null) {
      this.currentFragment.onSelectionChanged(messageCount, createThread);
      bindFragment();
    }
  }
  
  /**
   * Resolves the current page's fragment if it is not known yet, then lets it configure the header
   * and popup. Does nothing before initHeader has created the header bar, nor while the thread has
   * no card to page.
   */
  final void bindFragment() {
    if (this.headerBar != null) {
      // When no page is known yet, the pager's shown index is used. The bounds check keeps an
      // empty card list from fetching a page.
      if (this.currentFragment == null) {
        if (this.viewPager != null) {
          this.currentPage = this.viewPager.getCurrentItem();
        }
        if ((this.pagerAdapter != null) && (this.currentPage < this.pagerAdapter.getCount())) {
          this.currentFragment = ((TCardMessagesFragment)this.pagerAdapter.getItem(this.currentPage));
          // The listener is set here as well, because a page taken from the fragment manager while
          // it was not current may not have it yet.
          this.currentFragment.listener = this.fragmentListener;
        }
      }
      if (this.currentFragment != null) {
        this.currentFragment.onHeaderChanged(this.headerBar);
        
        applyThreadId();
      }
    }
  }
  
  private void applyThreadId()
  {
    if (this.currentFragment != null) {
      this.currentFragment.onPopupBound(this.popupMenu);
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result = true;
    // The volume up and down keys change the message text size and are consumed here, so the
    // volume does not change.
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
  public void onBackPressed()
  {
    // Back first leaves selection mode on the current page, and closes the screen only when no
    // selection is active.
    if ((this.currentFragment != null) && (this.currentFragment.selectionMode)) {
      this.currentFragment.setSelectionMode(false);
    } else {
      super.onBackPressed();
    }
  }
  
  private final BroadcastReceiver cardChangeReceiver = new CardChangeReceiver(this);
}
