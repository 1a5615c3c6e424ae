/*
 * Dismiss callback for a message fragment: when it fires while the fragment is flagged as loading
 * but not in its loading-type state, it clears the flag, requests the previous page and nudges the
 * list view.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.DismissCallback;

final class PrevPageScrollListener implements DismissCallback {

    final AbsMessageFragment fragment;

    PrevPageScrollListener(AbsMessageFragment absMessageFragment) {
        this.fragment = absMessageFragment;
    }

    @Override
    public final void onDismiss() {
        if (!this.fragment.isLoadingType() && this.fragment.isLoading) {
            this.fragment.isLoading = false;
            this.fragment.startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_PREV_PAGE);
            this.fragment.listView.smoothScrollBy(0, 0);
        }
    }
}
