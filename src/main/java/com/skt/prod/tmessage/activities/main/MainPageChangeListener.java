/*
 * Keeps TMainActivity in step with the category pager. When a drag starts, the first scroll
 * callback checks the neighbouring page and may show the tab strip early. When a new page is
 * selected, the outgoing fragment's scroll state is saved, the current fragment and position are
 * switched, and the header, footer, popup and refresh are updated. Scroll-state changes hide or
 * restore the footer and header clicks. onPageScrollStateChanged sets pendingCheck and
 * wasDragging, and onPageScrolled consumes pendingCheck, so the neighbour check runs once per
 * drag.
 */
package com.skt.prod.tmessage.activities.main;

import android.support.v4.view.ViewPager;

import com.skt.prod.tmessage.activities.conversations.TBaseConversationsFragment;
import com.skt.prod.tmessage.model.CategoryItem;
import com.skt.prod.tmessage.cache2.CollectMessageCache;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final TMainActivity activity;
    /**
     * Offsets below this value are treated as moving toward currentPosition + 1, and offsets at or
     * above it as moving toward currentPosition - 1.
     */
    final float threshold = 0.5f;
    /**
     * True from the moment a drag starts until the next scroll-state report.
     */
    boolean wasDragging = false;

    MainPageChangeListener(TMainActivity tMainActivity) {
        this.activity = tMainActivity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // pendingCheck is cleared at the end of this block even when the offset is 0, so at most
        // one scroll callback per drag does the check.
        if (this.pendingCheck) {
            if (positionOffset != 0.0f) {
                // Check the neighbouring page in the direction of the drag; it may not exist
                if (this.threshold > positionOffset) {
                    // At either end of the list the neighbour index is out of range; the exception
                    // is swallowed, so nothing happens.
                    try {
                        int categoryId = this.activity.categories.get(this.activity.currentPosition + 1).categoryId;
                        if (this.activity.getCategoryState(categoryId) == 2) {
                            TMainActivity.setTabStripShown(this.activity, true);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        int categoryId = this.activity.categories.get(this.activity.currentPosition - 1).categoryId;
                        if (this.activity.getCategoryState(categoryId) == 2) {
                            TMainActivity.setTabStripShown(this.activity, true);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            this.pendingCheck = false;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        TMainActivity.hideAddCategoryTip(this.activity);
        // Selecting the position that is already current does nothing.
        if (this.activity.currentPosition != position) {
            this.activity.exitEditMode();
            TBaseConversationsFragment tBaseConversationsFragment = (TBaseConversationsFragment) this.activity.pagerAdapter.getItem(position);
            if (tBaseConversationsFragment != null) {
                TBaseConversationsFragment currentFragment = this.activity.getConversationsFragment();
                // The outgoing fragment's state is saved only when a fragment exists and the
                // current category id is not 0.
                if (!(currentFragment == null || this.activity.getCurrentCategoryId() == 0)) {
                    int currentCategoryId = this.activity.getCurrentCategoryId();
                    currentFragment.recordConversationTime(currentFragment.getCategoryCode(this.activity.getCategoryState(currentCategoryId)));
                    currentFragment.fadeOutTicker();
                    currentFragment.checkDiagonalView();
                    // scrollToPosition runs only for a category other than 900 whose list sits at
                    // row 0 with the first child's top less than getListHeight above the list; for
                    // example, a top of -30 with a height of 100 scrolls.
                    if (!(currentCategoryId == 900 || currentFragment.getFirstVisiblePosition() != 0 || (-currentFragment.getFirstChildTop()) >= TBaseConversationsFragment.getListHeight())) {
                        currentFragment.scrollToPosition(this.activity.getCategoryState(currentCategoryId));
                    }
                    // Saves the outgoing list's first visible row and its top offset under that
                    // category id.
                    TMainActivity.putCategoryAction(this.activity, currentFragment.categoryId, currentFragment.getFirstVisiblePosition(), currentFragment.getFirstChildTop());
                }
                // The fragment and currentPosition are switched before the getCurrentCategoryId
                // calls below, so those calls read the new page's category.
                this.activity.setConversationsFragment(tBaseConversationsFragment);
                TBaseConversationsFragment.reset();
                this.activity.currentPosition = position;
                // Category state 2 gives a slide offset of 0, and any other state gives 1.
                if (this.activity.getCategoryState(this.activity.getCurrentCategoryId()) == 2) {
                    this.activity.getConversationsFragment().applySlideOffset(0.0f);
                } else {
                    this.activity.getConversationsFragment().applySlideOffset(1.0f);
                }
                if (!this.activity.editMode) {
                    this.activity.setFooterVisibility(0, false);
                }
                this.activity.getConversationsFragment().checkDiagonalView();
            }
            // The header is read from categories by position, so it updates even when the pager
            // returned no fragment.
            CategoryItem categoryItem = this.activity.categories.get(position);
            this.activity.setCategoryHeader(categoryItem.getDisplayName(), categoryItem.categoryId, this.activity.getCategoryState(categoryItem.categoryId));
            // The collect picker belongs to the previous page, so it is closed on the switch.
            if (this.activity.collectPickerPopup != null && this.activity.collectPickerPopup.isShowing()) {
                this.activity.collectPickerPopup.dismiss();
            }
            // Only the collect page, id 900, shows its coach mark and starts the cache refresh
            // thread.
            if (this.activity.getCurrentCategoryId() == 900) {
                TMainActivity.showCollectMessageCoachMark(this.activity);
                CollectMessageCache.getInstance().startRefreshThread();
            }
            this.activity.onRefresh();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // ViewPager reports 1 for dragging and 0 for idle. A drag hides the footer and makes the
        // header unclickable; idle restores them, leaving the footer alone in edit mode.
        if (state == 1) {
            this.activity.selectedIndex = 1;
            this.activity.setFooterVisibility(4, false);
            this.activity.setHeaderClickable(false);
            this.activity.getConversationsFragment().checkDiagonalView();
        } else if (state == 0) {
            this.activity.selectedIndex = 0;
            if (!this.activity.editMode) {
                this.activity.setFooterVisibility(0, false);
            }
            this.activity.setHeaderClickable(true);
            this.activity.getConversationsFragment().checkDiagonalView();
            // When idle, the tab strip is shown exactly when the current category's state is 2.
            TMainActivity.setTabStripShown(this.activity, this.activity.getCategoryState(this.activity.categories.get(this.activity.currentPosition).categoryId) == 2);
        }
        // Trace: the first report of 1 sets wasDragging and pendingCheck, and any later report
        // clears wasDragging. Because of this, a drag that starts again after settling arms the
        // check once more.
        if (this.wasDragging || state != 1) {
            this.wasDragging = false;
        } else {
            this.wasDragging = true;
            this.pendingCheck = true;
        }
    }

    /**
     * Declared last, but like every field it is initialised before any callback runs.
     */
    boolean pendingCheck = false;
}
