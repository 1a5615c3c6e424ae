/*
 * Redraws the search results when the text size changes, by telling the result adapter its data
 * changed so the visible rows rebind.
 */
package com.skt.prod.tmessage.activities.search;

import com.skt.prod.tmessage.business.theme.TextSizeListener;

/**
 * 변경 시 어댑터 갱신
 * ThemeChangeListener - 변경 시 어댑터 갱신
 */
final class ThemeChangeListener implements TextSizeListener {
    final TSearchMainActivity activity;

    ThemeChangeListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextSizeChanged() {
        // The adapter may not exist yet, so the refresh is skipped until it does.
        if (activity.resultAdapter != null) {
            activity.resultAdapter.notifyDataSetChanged();
        }
    }
}
