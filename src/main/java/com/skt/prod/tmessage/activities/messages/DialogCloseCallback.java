/*
 * Set as the smishing popup's callback by MessageActionListener; when the popup closes, it clears
 * the activity's actionPopup reference.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.smishing.SmishingCallback;

final class DialogCloseCallback implements SmishingCallback {
  final MessageActionListener listener;

  DialogCloseCallback(MessageActionListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClose() {
    listener.activity.actionPopup = null;
  }
}
