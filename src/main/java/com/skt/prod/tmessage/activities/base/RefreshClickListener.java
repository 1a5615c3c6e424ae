/*
 * Click listener for a messages fragment; a click from any view closes the fragment's popups and
 * does nothing else.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final TBaseMessagesFragment fragment;

    RefreshClickListener(TBaseMessagesFragment tBaseMessagesFragment) {
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.dismissPopups();
    }
}
