/*
 * Keeps the activity's page index, current fragment and scroll state in step with the pager
 * callbacks from the tab strip. The activity reads the scroll state to ignore header clicks until
 * paging is idle.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.support.v4.view.ViewPager;

final class CardPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  CardPageChangeListener(TCardMessagesActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public final void onPageSelected(int position)
  {
    // Selecting the page that is already current is ignored, so the fragment lookup and the jump
    // happen once per change.
    if (this.activity.currentPage != position) {
      this.activity.currentPage = position;
      this.activity.currentFragment = ((TCardMessagesFragment)this.activity.pagerAdapter.getItem(position));
      
      this.activity.viewPager.setCurrentItem(position, false);
    }
  }
  
  @Override
  public final void onPageScrollStateChanged(int state)
  {
    if (state != this.activity.pageScrollState) {
      this.activity.pageScrollState = state;
    }
  }
  
  final TCardMessagesActivity activity;
}
