/*
 * Tracks the message pager's scroll state and page changes for TBaseMessagesActivity. Scroll
 * states are stored in busyState. When the pager returns to idle (0), a deferred pendingAction,
 * such as a PendingPageUpdate from ConversationLoadTask, runs once and is cleared. On a page
 * change, the newly shown fragment becomes the activity's messageFragment and recipients are
 * updated; the previous conversation is dropped from the pager when its list is empty.
 */
package com.skt.prod.tmessage.activities.base;

import android.support.v4.view.ViewPager;

import com.skt.prod.tmessage.activities.messages.ConversationInfo;

final class MessagePageChangeListener implements ViewPager.OnPageChangeListener {
    final TBaseMessagesActivity activity;

    MessagePageChangeListener(TBaseMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // MessagePageNavigator writes 2 here before a programmatic move, so load results that
        // arrive before the pager reports its own state are deferred as well.
        if (state != this.activity.busyState) {
            this.activity.busyState = state;
            if (this.activity.busyState == 0 && this.activity.pendingAction != null) {
                this.activity.pendingAction.run();
                this.activity.pendingAction = null;
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (this.activity.pagerAdapter != null) {
            // Page changes are ignored before the adapter exists and while isReadyToLoad() returns
            // true.
            if (!this.activity.isReadyToLoad()) {
                this.activity.refreshReservationButton();
                AbsMessageFragment nextFragment = this.activity.getCurrentFragment();
                if (nextFragment == null) {
                    this.activity.messageFragment = null;
                    return;
                }
                String nextAddress = nextFragment.getConversationInfo().address;
                String currentAddress = this.activity.messageFragment != null
                        ? this.activity.messageFragment.getConversationInfo().address : "";
                // Compared by address, so landing on a page with the same address leaves
                // messageFragment and the recipients untouched.
                if (!currentAddress.equals(nextAddress)) {
                    AbsMessageFragment prevFragment = this.activity.messageFragment;
                    if (prevFragment != null) {
                        ConversationInfo prevInfo = prevFragment.getConversationInfo();
                        // A conversation left without messages is dropped from the pager
                        if ((prevFragment.adapter != null ? prevFragment.adapter.getCount() : 0) == 0) {
                            ConversationPagerAdapter adapter = this.activity.pagerAdapter;
                            // notifyDataSetChanged runs only when an entry was actually removed;
                            // the pager then drops that page because getItemPosition returns -2
                            // for it.
                            if (!(prevInfo == null || !adapter.conversations.remove(prevInfo))) {
                                adapter.notifyDataSetChanged();
                            }
                            this.activity.selectConversation(nextFragment.getConversationInfo());
                            this.activity.messageFragment = nextFragment;
                            // Returns early, so clearCache below is skipped on the removal path.
                            this.activity.updateRecipients(this.activity.messageFragment, prevFragment);
                            return;
                        }
                    }
                    this.activity.messageFragment = nextFragment;
                    this.activity.updateRecipients(this.activity.messageFragment, prevFragment);
                }
                // Reached both when the address is unchanged and after an ordinary switch.
                if (this.activity.messageFragment != null) {
                    this.activity.messageFragment.clearCache();
                }
            }
        }
    }
}
