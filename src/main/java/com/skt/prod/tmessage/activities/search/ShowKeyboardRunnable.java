/*
 * Shows the soft keyboard for the search field. When DeviceProfile.isPantech() is true and the
 * model contains "A830" or "A840", it passes flag 2, InputMethodManager.SHOW_FORCED. Everywhere
 * else it passes flag 1, SHOW_IMPLICIT, which marks the request as not coming directly from the
 * user.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.inputmethod.InputMethodManager;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.business.AppServices;

final class ShowKeyboardRunnable implements Runnable {
    final TSearchMainActivity activity;

    ShowKeyboardRunnable(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        InputMethodManager im = AppServices.INSTANCE.getInputMethodManager();
        if (DeviceProfile.isPantech() && (DeviceProfile.model.contains("A830") || DeviceProfile.model.contains("A840"))) {
            im.showSoftInput(this.activity.searchInput, 2);
        } else {
            im.showSoftInput(this.activity.searchInput, 1);
        }
    }
}
