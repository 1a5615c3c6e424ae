package com.skt.prod.tmessage.activities.base;

/**
 * The view at the foot of a message list: told of the row a long press selects, and its panel is
 * closed when a bubble expands its action area.
 */
interface MessageFooterView {
    void onItemSelected(int position);

    boolean isPanelShown();

    void hidePanel();
}
