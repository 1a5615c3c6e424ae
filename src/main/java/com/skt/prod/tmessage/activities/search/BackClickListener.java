/*
 * Closes the search screen by finishing its activity when the back control is tapped.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final TSearchMainActivity activity;

    BackClickListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

}
