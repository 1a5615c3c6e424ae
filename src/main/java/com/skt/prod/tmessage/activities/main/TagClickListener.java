/*
 * Removes a keyword when its tag view is tapped. The keyword is read from the view's tag, so each
 * tag view must carry its keyword as a String, or the cast throws.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    final TAddCustomCollectMessagesActivity activity;

    TagClickListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onClick(View view) {
        TAddCustomCollectMessagesActivity.removeKeyword(this.activity, (String) view.getTag());
    }
}
