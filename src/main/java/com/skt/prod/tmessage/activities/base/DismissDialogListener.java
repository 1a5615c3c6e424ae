/*
 * Click handler built on ThrottledClickListener for a messages fragment: each accepted click
 * dismisses forwardPopup, so the fragment must have set that popup first.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class DismissDialogListener extends ThrottledClickListener {

    final TBaseMessagesFragment fragment;

    DismissDialogListener(TBaseMessagesFragment tBaseMessagesFragment) {
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void onThrottledClick(View view) {
        this.fragment.forwardPopup.dismiss();
    }
}
