/*
 * Empties the activity's filter-name field when its clear button is tapped; any other reaction to
 * the empty text comes from listeners on that field.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
    final TAddCustomCollectMessagesActivity activity;

    ClearTextClickListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.filterNameEdit.setText("");
    }
}
