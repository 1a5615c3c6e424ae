/*
 * Runnable that hides the soft keyboard for the owner activity's recipient editor and then moves
 * input focus to that activity's message input box.
 */
package com.skt.prod.tmessage.activities.newmessage;

import com.skt.prod.tmessage.attachment.AppUtils;

final class ContactViewFocusRunnable
        implements Runnable {

    final ScrollListener owner;

    ContactViewFocusRunnable(ScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run () {
        AppUtils.hideSoftInput(this.owner.activity.recipientsInput.editor);
        this.owner.activity.messageInputBox.focusInput();
    }

}
