/*
 * Dismisses the main activity's filter picker popup on click; the null check makes a click before
 * the popup exists do nothing.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class PopupDismissClickListener implements android.view.View.OnClickListener {

    PopupDismissClickListener(TMainActivity tmainactivity)
    {
        activity = tmainactivity;
    }

    public final void onClick(View view)
    {
        if (activity.collectPickerPopup != null)
            activity.collectPickerPopup.dismiss();
    }

    final TMainActivity activity;
}
