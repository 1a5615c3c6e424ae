/*
 * A Runnable that asks the input method manager to force the soft keyboard open for the view it
 * holds; showSoftInputDelayed posts it.
 */
package com.skt.prod.tmessage.attachment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.skt.prod.tmessage.business.AppServices;

final class ShowKeyboardTask implements Runnable {
    final View view;

    ShowKeyboardTask(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        AppServices.INSTANCE.getInputMethodManager().showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
