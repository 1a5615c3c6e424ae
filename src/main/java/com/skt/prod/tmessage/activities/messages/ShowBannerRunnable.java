/*
 * Shows a short new-message banner for an arriving message when the list is not at the bottom and
 * the message's row is off screen. It finds the message's position in the adapter, skips some box
 * types, then sets the banner text. It then reposts the fragment's updateRunnable 2000 ms later.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.model.ChatMessage;

final class ShowBannerRunnable implements Runnable {
    final TMessagesFragment fragment;
    final ChatMessage message;

    ShowBannerRunnable(TMessagesFragment fragment, ChatMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        // A fragment with no activity, or a list already at the bottom, needs no banner.
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.messageList.isAtBottom()) {
            return;
        }
        int position = -1;
        // Searching from the end gives the last matching index, and position stays -1 if no item
        // equals the message.
        for (int i = this.fragment.messageAdapter.getCount() - 1; i >= 0; i--) {
            ChatMessage current = (ChatMessage) this.fragment.messageAdapter.getItem(i);
            if (message.equals(current)) {
                position = i;
                break;
            }
        }
        // Box type 3 is skipped when the preference (default true) is on and MmsSpamCache flags
        // the message's Uri; box type 1 is skipped until the message is checked.
        if (message.getBoxType() == 3 && AppPreferences.getInstance().getBoolean("preference_key_is_get_mms_auto", true)
                && MmsSpamCache.getInstance().isSpam(message.getUri().toString())) {
            return;
        }
        if (message.getBoxType() == 1 && !message.checked) {
            return;
        }
        // For example, a first visible position of 10 with 5 children gives lastVisible 14, so a
        // message at 15, or one not found (-1), shows the banner.
        int lastVisible = fragment.messageList.getFirstVisiblePosition()
                + fragment.messageList.getChildCount() - 1;
        if (position < 0 || position > lastVisible) {
            // Removing the pending runnable before reposting restarts the 2000 ms timer, so the
            // banner stays up 2 seconds after the latest message.
            this.fragment.newMessagePopup.removeCallbacks(this.fragment.updateRunnable);
            this.fragment.newMessagePopup.setVisibility(View.VISIBLE);
            String text = this.message.text == null ? "" : this.message.text;
            // An incoming message with empty text shows the mms_received string, while an outgoing
            // one shows its text even when that is empty.
            if (TextValidator.isEmpty(text) && !this.message.isOutgoing()) {
                this.fragment.newMessagePopup.setText(R.string.mms_received);
            } else {
                this.fragment.newMessagePopup.setText(text);
            }
            this.fragment.newMessagePopup.postDelayed(this.fragment.updateRunnable, 2000L);
        }
    }
}
