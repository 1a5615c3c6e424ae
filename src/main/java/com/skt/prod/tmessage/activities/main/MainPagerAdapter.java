/*
 * Supplies the main pager with one conversation list fragment per entry of the activity's
 * categories list, reading titles, page count and category ids by position. getItem first asks the
 * fragment manager for a fragment already held under the page's tag and otherwise creates one
 * whose class depends on the category id, then hands the fragment for the current page to the
 * activity. Returning POSITION_NONE, together with flushing pending transactions in finishUpdate,
 * lets notifyDataSetChanged rebuild every page after the activity reloads its categories.
 */
package com.skt.prod.tmessage.activities.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.skt.prod.tmessage.activities.conversations.TBaseConversationsFragment;
import com.skt.prod.tmessage.activities.conversations.TCategoryConversationsFragment;
import com.skt.prod.tmessage.activities.conversations.TConversationsFragment;
import com.skt.prod.tmessage.activities.conversations.TSpamSuspicionConversationsFragment;
import com.skt.prod.tmessage.cache2.MessageCacheManager;

public class MainPagerAdapter extends FragmentPagerAdapter {
  
  /**
   * Holds the categories list, the current position and the conversations fragment slot that this
   * adapter reads and fills, so page order always follows the activity's list.
   */
  final TMainActivity activity;
  
  public MainPagerAdapter(final TMainActivity activity, final FragmentManager fm) {
    super(fm);
    this.activity = activity;
  }
  
  @Override
  public CharSequence getPageTitle(final int position) {
    
    return activity.categories.get(position).getDisplayName();
  }
  
  @Override
  public int getCount() {
    
    return activity.categories.size();
  }
  
  @Override
  public Fragment getItem(final int position) {
    
    // An existing fragment found under the page tag is reused, so a restored or reattached page
    // keeps its state instead of being built again.
    TBaseConversationsFragment fragment;
    final String name = getFragmentTag(position);
    
    fragment = (TBaseConversationsFragment) activity.getSupportFragmentManager().findFragmentByTag(name);
    
    if (fragment == null) {
      
      final int categoryId = activity.categories.get(position).categoryId;
      final String categoryName = activity.categories.get(position).getName();
      
      final String tag = getFragmentTag(position);
      
      fragment = (TBaseConversationsFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
      
      if (fragment == null) {
        // The category id picks the class: ids for which isUnsentType is true get
        // TCategoryConversationsFragment, 1006 gets the spam-suspicion fragment, and every other
        // id gets TConversationsFragment.
        if (MessageCacheManager.isUnsentType(categoryId)) {
          fragment = TCategoryConversationsFragment.newInstance(categoryId, categoryName);
        } else if (1006 == categoryId) {// 스팸의심
          fragment = TSpamSuspicionConversationsFragment.newInstance(categoryId, categoryName);
        } else {
          fragment = TConversationsFragment.newInstance(categoryId, categoryName);
        }
        
        // Only the page at the activity's current position is registered as its conversations
        // fragment; for a reused fragment this happens only while the activity has none yet.
        if (activity.currentPosition == position) {
          activity.setConversationsFragment(fragment);
        }
      }
      
    } else {
      if (activity.currentPosition == position) {
        if (activity.conversationsFragment == null) {
          activity.setConversationsFragment(fragment);
        }
      }
    }
    
    return fragment;
  }
  
  @Override
  public int getItemPosition(final Object object) {
    // Reporting POSITION_NONE for every page makes notifyDataSetChanged destroy and recreate all
    // pages, not just the ones whose category changed.
    return POSITION_NONE;
  }
  
  @Override
  public void finishUpdate(final ViewGroup container) {
    super.finishUpdate(container);
    // A page the pager detached queues its own remove in onDestroyView; it runs here, before the
    // pager looks its pages up again by tag, so getItem builds them for the reloaded categories.
    activity.getSupportFragmentManager().executePendingTransactions();
  }
  
  /**
   * The tag is per position, so lookups find whatever fragment the manager holds for that page
   * index.
   */
  private static String getFragmentTag(final int position) {
    return "android:switcher:2131493057:" + position;
  }
  
}
