/*
 * Receives onThrottledClick calls from its ThrottledClickListener base and passes the clicked
 * view's id to TBaseFragment.onOptionChanged.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class FragmentClickListener extends ThrottledClickListener {
    final TBaseFragment fragment;

    FragmentClickListener(TBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onThrottledClick(View view) {
        this.fragment.onOptionChanged(view.getId());
    }
}
