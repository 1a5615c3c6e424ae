/*
 * Posts a notification under a fixed id, building it from the stored builder only when run, which
 * lets showNotification post after a delay.
 */
package com.skt.prod.tmessage.business.notification;

import android.support.v4.app.NotificationCompat;

import com.skt.prod.tmessage.business.AppServices;

final class NotifyRunnable implements Runnable
{
	final int id;
	final NotificationCompat.Builder builder;
	
	NotifyRunnable( int id, NotificationCompat.Builder builder )
	{
		this.id = id;
		this.builder = builder; 
	}

	@Override
	public final void run()
	{
		AppServices.INSTANCE.getNotificationManager().notify( id, builder.build() );
	}
}
