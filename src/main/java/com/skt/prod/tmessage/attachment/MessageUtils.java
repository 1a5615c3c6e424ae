package com.skt.prod.tmessage.attachment;

import android.widget.TextView;

public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * Empties the compose input after a send.
     */
    public static void resetInput(final TextView input) {
        if (input != null) {
            input.setText("");
        }
    }
}
