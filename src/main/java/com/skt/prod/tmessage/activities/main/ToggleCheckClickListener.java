/*
 * On each click, copies the memo checkbox's checked state into editingFilter.includeMemo; a
 * CheckBox toggles itself before its click listener runs, so the new state is copied.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class ToggleCheckClickListener implements View.OnClickListener {
    final TAddCustomCollectMessagesActivity activity;

    ToggleCheckClickListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.editingFilter.includeMemo = this.activity.messageTypeMemoCheckBox.isChecked();
    }
}
