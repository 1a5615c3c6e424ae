/*
 * When the filter picker popup closes, clears the selected state of the main activity's header
 * title container.
 */
package com.skt.prod.tmessage.activities.main;

final class PopupDismissListener implements android.widget.PopupWindow.OnDismissListener {

    PopupDismissListener(TMainActivity tmainactivity)
    {
        activity = tmainactivity;
    }

    public final void onDismiss()
    {
        activity.headerTitleContainer.setSelected(false);
    }

    final TMainActivity activity;
}
