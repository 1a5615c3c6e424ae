/*
 * Broadcast receiver bound to one delivery summary activity; loadDeliveries is called directly,
 * not posted, so it runs within onReceive.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the delivery summary on "DELIVERY_INFO_CHANGE".
 */
final class DeliveryChangedReceiver extends BroadcastReceiver {
	final TDeliverySummaryActivity activity;

	DeliveryChangedReceiver(TDeliverySummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// No action check: whatever the registration filters in reloads the summary.
		activity.loadDeliveries();
	}
}
