/*
 * One-shot broadcast receiver. On the first broadcast it receives, it unregisters itself from the
 * application's LocalBroadcastManager. It then calls reloadRecipients and resetReceiverRegistered
 * on the view, so that receiver registration can happen again.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.tmessage.application.TApplication;

final class ContactTextReceiver
  extends BroadcastReceiver
{
  final NewMessageContactTextView view;
  
  ContactTextReceiver(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final void onReceive(Context context, Intent intent)
  {
    // Unregistering first keeps further broadcasts from reaching this instance until it is
    // registered again.
    LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(this);
    
    NewMessageContactTextView.reloadRecipients(view);
    NewMessageContactTextView.resetReceiverRegistered(view);
  }
}
