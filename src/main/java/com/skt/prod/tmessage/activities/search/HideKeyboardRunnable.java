/*
 * Hides the soft keyboard for the search field's window, then removes focus from the field. As a
 * Runnable it can be posted to run later.
 */
package com.skt.prod.tmessage.activities.search;

import com.skt.prod.tmessage.business.AppServices;

final class HideKeyboardRunnable implements Runnable {
    final TSearchMainActivity activity;

    HideKeyboardRunnable(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppServices.INSTANCE.getInputMethodManager().hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 0);
        // Clearing focus after hiding keeps the field from holding input focus once the keyboard
        // is gone.
        this.activity.searchInput.clearFocus();
    }
}
