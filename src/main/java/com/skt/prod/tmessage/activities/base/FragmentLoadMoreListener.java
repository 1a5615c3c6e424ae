/*
 * On confirmation, starts loading the next page of messages when no load is in progress and
 * isUpdating is set. Clearing isUpdating first means repeated confirmations start only one load
 * until the flag is set again.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.ConfirmCallback;

final class FragmentLoadMoreListener implements ConfirmCallback {
    final AbsMessageFragment fragment;

    FragmentLoadMoreListener(AbsMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        if (!this.fragment.isLoadingType() && this.fragment.isUpdating) {
            this.fragment.isUpdating = false;
            this.fragment.startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_NEXT_PAGE);
            this.fragment.listView.smoothScrollBy(0, 0);
        }
    }
}
