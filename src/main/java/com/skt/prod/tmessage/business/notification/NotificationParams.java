/*
 * Mutable value holder for showNotification; a blank title and a null largeIcon are filled with
 * app defaults there.
 */
package com.skt.prod.tmessage.business.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;

final class NotificationParams
{
	long when = 0;
	int number = 0;

	String title = null;
	String text = null;
	String ticker = null;

	PendingIntent contentIntent = null;
	Bitmap largeIcon = null;

	boolean ongoing = false;
	boolean bigTextStyle = false;
}
