/*
 * Passes conversation events from a card page fragment back to the activity, which then rebinds
 * the page to the header bar. While items are being selected, paging is locked and the tab frame
 * is hidden. When selection ends, the tab frame comes back only if more than one card entry
 * exists. The scroll callback rewrites the header title with the selected count and shows either
 * select-all or unselect-all.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.view.View;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConversationListener;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;

final class CardMessagesListener
  implements ConversationListener
{
  CardMessagesListener(TCardMessagesActivity a)
  {
    this.activity = a;
  }
  
  @Override
  public final void onConversationChanged(ConversationInfo data, int type)
  {
    this.activity.bindFragment();
  }
  
  @Override
  public final void onConversationSelected(ConversationInfo data, boolean selected)
  {
    this.activity.bindFragment();
    
    // Paging and tabs are only touched once a page is bound. If only one entry exists, clearing
    // the selection leaves the frame hidden, as onCreate set it.
    if (this.activity.currentFragment != null) {
      if (this.activity.viewPager != null) {
        this.activity.viewPager.setPagingEnabled(!selected);
      }
      
      if (this.activity.tapFrame != null) {
        if (selected) {
          this.activity.tapFrame.setVisibility(View.GONE);
        } else if ((!TextValidator.isEmpty(this.activity.cardNicknames)) && (this.activity.cardNicknames.size() > 1)) {
          this.activity.tapFrame.setVisibility(View.VISIBLE);
        }
      }
    }
  }
  
  @Override
  public final void scrollToPosition(int message, int second)
  {
    if ((this.activity.currentFragment != null) && 
      (this.activity.headerBar != null) && (this.activity.currentFragment != null) && 
      (this.activity.currentFragment.messageAdapter != null)) {
      // Counts above 999 show a fixed maximum title. Otherwise the title uses the size of the
      // adapter's selected set, not the argument.
      if (message > 999) {
        this.activity.headerBar.setTitle(this.activity.getString(R.string.max_selected));
      } else {
        this.activity.headerBar.setTitle(this.activity.currentFragment.messageAdapter.selected.size() + " " + this.activity.getString(R.string.x_selected));
      }
      
      // Both toggle items are hidden first, so exactly one ends visible: unselect-all when the
      // count equals the adapter's item count, select-all otherwise.
      this.activity.headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, android.view.View.GONE);
      this.activity.headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, android.view.View.GONE);
      
      if (message == this.activity.currentFragment.messageAdapter.getCount()) {
        this.activity.headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, android.view.View.VISIBLE);
      }
      else
      {
        this.activity.headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, android.view.View.VISIBLE);
      }
    }
  }
  
  final TCardMessagesActivity activity;
}
