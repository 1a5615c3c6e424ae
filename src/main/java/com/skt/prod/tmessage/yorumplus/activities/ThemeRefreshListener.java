/*
 * Redraws every row of the adapter when the text size changes, so getView reapplies the current
 * message text size.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import com.skt.prod.tmessage.business.theme.TextSizeListener;

final class ThemeRefreshListener implements TextSizeListener {
    final YorumPlusMessageAdapter adapter;

    ThemeRefreshListener(YorumPlusMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTextSizeChanged() {
        adapter.notifyDataSetChanged();
    }
}
