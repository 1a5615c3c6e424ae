/*
 * Moves the activity's ViewPager one page back or forward for swipe navigation. The same checks
 * guard both directions. At either end it shows the matching toast and returns false. Otherwise it
 * sets busyState to 2 and scrolls smoothly to the neighbour, unless that neighbour's fragment
 * exists and reports hasMore(). In that case nothing moves, but true is still returned.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class MessagePageNavigator implements PageNavigator {
    final TBaseMessagesActivity activity;

    MessagePageNavigator(TBaseMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean goPrevious() {
        // Refused while isReadyToLoad() holds or isPagerEnabled() returns false, and while the
        // current fragment reports isItemLoaded().
        if (this.activity.isReadyToLoad() || !this.activity.isPagerEnabled()) {
            return false;
        }
        AbsMessageFragment currentFragment = this.activity.getCurrentFragment();
        if (currentFragment != null && currentFragment.isItemLoaded()) {
            return false;
        }
        // From page 0 the move is refused with a toast; from page 3 the target becomes page 2.
        int currentItem = this.activity.messagesPager.getCurrentItem();
        if (currentItem == 0) {
            AppToast.showToast(R.string.there_is_no_previous_message, Toast.LENGTH_SHORT);
            return false;
        }
        currentItem--;
        if (currentItem < 0) {
            return false;
        }
        AbsMessageFragment nextFragment = ConversationPagerAdapter.getFragmentAt(this.activity.pagerAdapter, currentItem);
        if (nextFragment == null || !nextFragment.hasMore()) {
            // Setting busyState before the scroll makes a ConversationLoadTask result that arrives
            // mid-move wait until MessagePageChangeListener sees the pager idle.
            this.activity.busyState = 2;
            this.activity.messagesPager.setCurrentItem(currentItem, true);
        }
        // True is returned even when the move was skipped, so the swipe still counts as consumed.
        return true;
    }

    @Override
    public final boolean goNext() {
        if (this.activity.isReadyToLoad() || !this.activity.isPagerEnabled()) {
            return false;
        }
        AbsMessageFragment currentFragment = this.activity.getCurrentFragment();
        if (currentFragment != null && currentFragment.isItemLoaded()) {
            return false;
        }
        int currentItem = this.activity.messagesPager.getCurrentItem();
        // On the last page, for example item 4 of 5, the move is refused with the no-next toast.
        if (currentItem == this.activity.pagerAdapter.getCount() - 1) {
            AppToast.showToast(R.string.there_is_no_next_message, Toast.LENGTH_SHORT);
            return false;
        }
        currentItem++;
        if (currentItem < 0) {
            return false;
        }
        AbsMessageFragment nextFragment = ConversationPagerAdapter.getFragmentAt(this.activity.pagerAdapter, currentItem);
        if (nextFragment == null || !nextFragment.hasMore()) {
            this.activity.busyState = 2;
            this.activity.messagesPager.setCurrentItem(currentItem, true);
        }
        return true;
    }
}
