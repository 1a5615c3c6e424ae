/*
 * Receives local broadcasts for the card messages screen and, for five actions about spam,
 * conversations, contacts or blocked numbers, asks the activity to rebind its current page to the
 * header bar.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CardChangeReceiver
  extends BroadcastReceiver
{
  CardChangeReceiver(TCardMessagesActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (("SPAM_SUSPICIOUS_NUMBER".equals(action)) || 
      ("CONVERSATION_CHANGED".equals(action)) || 
      ("CONTACT_UPDATE".equals(action)) || 
      ("SPAM_COUNT_CHANGE".equals(action)) || 
      ("BLOCK_NUMBER_CHANGE".equals(action)))
    {
      this.activity.bindFragment();
    }
  }
  
  final TCardMessagesActivity activity;
}
