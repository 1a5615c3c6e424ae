/*
 * Empties the search field on tap, so any text watcher on that field sees the change as an
 * ordinary edit.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    final TSearchMainActivity activity;

    ClearSearchClickListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.searchInput.setText("");
    }

}
