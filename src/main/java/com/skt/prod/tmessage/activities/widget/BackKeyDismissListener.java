/*
 * Key listener that dismisses the given popup's window on the first press of the menu key.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyDismissListener implements View.OnKeyListener {

    private final BasePopup popup;

    BackKeyDismissListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Repeats and key-up events are ignored; every other key returns false so normal key
        // handling continues.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            popup.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
