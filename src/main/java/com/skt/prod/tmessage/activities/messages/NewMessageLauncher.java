/*
 * Opens the new message screen, from the favorite message detail activity, addressed to the
 * address chosen in an address picker.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.widget.AddressSelectListener;

final class NewMessageLauncher implements AddressSelectListener {
  final TFavoriteMessageDetailActivity activity;

  NewMessageLauncher(TFavoriteMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAddressSelected(String address) {
    NewMessageActivity.startWithRecipient(activity, address);
  }
}
