/*
 * Supplies one card page per entry of the activity's card list, and takes titles and the page
 * count from that list. A page is looked up in the fragment manager first and created only when
 * missing. When the page fetched is the activity's current page, it becomes the current fragment
 * and the header is rebound. Every pager update pass also ends with a rebind.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.model.CardNicknameModel;

final class CardPagerAdapter
  extends FragmentPagerAdapter
{
  public CardPagerAdapter(TCardMessagesActivity activity, FragmentManager fm)
  {
    super(fm);
    this.activity = activity;
  }
  
  @Override
  public final CharSequence getPageTitle(int position) {
    StringBuilder sb = new StringBuilder();
    // An empty card number gives the fallback label, the all-cards entry gives its own label, and
    // any other number is used as is. A nickname is appended in brackets, e.g. number 1234 with
    // nickname Home gives 1234(Home).
    String cardNumber = ((CardNicknameModel)this.activity.cardNicknames.get(position)).cardNumber;
    String nickname = ((CardNicknameModel)this.activity.cardNicknames.get(position)).nickname;
    
    if (TextValidator.isEmpty(cardNumber)) {
      sb.append(this.activity.getString(R.string.card_plate_etc));
    } else if ("ALL_PLATE".equals(cardNumber)) {
      sb.append(this.activity.getString(R.string.card_plate_all));
    } else {
      sb.append(cardNumber);
    }
    if (TextValidator.isNotEmpty(nickname)) {
      sb.append("(").append(nickname).append(")");
    }
    return sb.toString();
  }
  
  @Override
  public final int getCount()
  {
    // The count follows the shared list, so the all-cards entry added in onCreate counts as a
    // page.
    return this.activity.cardNicknames.size();
  }
  
  @Override
  public final Fragment getItem(int position)
  {
    TCardMessagesFragment fragment = null;
    
    String tag = fragmentTag(position);
    fragment = (TCardMessagesFragment)this.activity.getSupportFragmentManager()
      .findFragmentByTag(tag);
    
    if (fragment == null)
    {
      fragment = (TCardMessagesFragment)this.activity.getSupportFragmentManager().findFragmentByTag(fragmentTag(position));
      
      if (fragment == null) {
        fragment = TCardMessagesFragment.newInstance((CardNicknameModel)this.activity.cardNicknames.get(position));
        
        if (this.activity.currentPage == position) {
          this.activity.currentFragment = fragment;
          this.activity.bindFragment();
        }
        // New fragments get the listener here; a reused fragment gets it when it becomes the
        // current page.
        fragment.listener = this.activity.fragmentListener;
      }
    }
    else if (this.activity.currentPage == position) {
      this.activity.currentFragment = fragment;
      fragment.listener = this.activity.fragmentListener;
      this.activity.bindFragment();
    }
    
    return fragment;
  }
  
  @Override
  public final void finishUpdate(ViewGroup container)
  {
    // Rebinding after the superclass finishes lets the header follow whichever page the pager ends
    // up showing.
    super.finishUpdate(container);
    this.activity.bindFragment();
  }
  
  // tag under which the pager registers the fragment at this position
  private static String fragmentTag(int position)
  {
    return "android:switcher:2131493057:" + position;
  }
  
  final TCardMessagesActivity activity;
}
