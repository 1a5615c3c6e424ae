/*
 * Runs the activity's checkInput on the input field's current text when Enter is pressed.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.KeyEvent;
import android.view.View;

final class SmishingEnterKeyListener implements View.OnKeyListener
{
    final TDevSmishingActivity activity;
    SmishingEnterKeyListener(final TDevSmishingActivity activity){
        super();
        this.activity=activity;
    }
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        // Only the key-down event is handled, so one press triggers one check. Returning false
        // lets the field handle the key as well.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            TDevSmishingActivity.checkInput(this.activity, this.activity.inputField.getText().toString());
        }
        return false;
    }
}
