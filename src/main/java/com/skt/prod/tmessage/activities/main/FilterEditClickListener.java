/*
 * Opens the custom filter editor in edit mode (mode 1) for the filter whose id is stored as the
 * clicked view's Integer tag.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class FilterEditClickListener implements android.view.View.OnClickListener {

    FilterEditClickListener(TMainActivity tmainactivity)
    {
        activity = tmainactivity;
    }

    public final void onClick(View view)
    {
        int i = ((Integer)view.getTag()).intValue();
        TAddCustomCollectMessagesActivity.launch(activity, 1, i);
    }

    final TMainActivity activity;
}
