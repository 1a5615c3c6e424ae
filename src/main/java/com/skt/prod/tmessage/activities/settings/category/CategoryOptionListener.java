/*
 * Routes clicks on the category background options that reach onThrottledItemClick: position 0
 * opens the take-image dialog, and any other position goes to selectBackground as the chosen
 * background.
 */
package com.skt.prod.tmessage.activities.settings.category;

import com.skt.prod.comm.lib.util.ThrottledItemClickListener;

/**
 * 카테고리 배경 옵션 클릭 리스너
 */
final class CategoryOptionListener extends ThrottledItemClickListener {
    final TCategorySettingsActivity activity;

    CategoryOptionListener(TCategorySettingsActivity a) {
        activity = a;
    }

    @Override
    public final void onThrottledItemClick(int position) {
        if (position == 0) {
            activity.showTakeImageDialog();
        } else {
            activity.selectBackground(position);
        }
    }
}
