/*
 * Drives repeated reminders for unread messages through a one-shot alarm broadcast. scheduleRepeat
 * and cancelRepeat build the same action intent with request code 2, so a cancel matches what was
 * scheduled. onReceive answers that broadcast by asking MessageNotificationManager for a REPEAT
 * notification, or by cancelling the alarm.
 */
package com.skt.prod.tmessage.business.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;

final class RepeatAlarmReceiver extends BroadcastReceiver
{
	private static String lastAction = "";

	@Override
	public final void onReceive( Context context, Intent intent )
	{
		// A null intent or a blank action is ignored.
		String action = ( null == intent ? "" : intent.getAction() );
		if ( TextValidator.isBlank( action ) )
		{
			return;
		}

		switch ( action )
		{
			case "com.skt.prod.tmessage.ALARM_MESSAGE_NOTIFICATION":
				// Repeats only while the app is the default SMS app and the repeat index is
				// non-zero; otherwise the alarm is cancelled.
				if ( DefaultSmsHelper.isDefaultApp() && 0 != AppPreferences.getInstance().getInt( "preference_key_noti_repeat_count_index", 0 ) )
				{
					MessageNotificationManager.getInstance().notifyMessage( NotificationSubType.REPEAT, -1L );
				}
				else
				{
					cancelRepeat();
				}
				break;
			default:
				break;
		}
	} //onReceive

	static void scheduleRepeat()
	{
		Intent intent = new Intent( "com.skt.prod.tmessage.ALARM_MESSAGE_NOTIFICATION" );
		AlarmManager manager = AppServices.INSTANCE.getAlarmManager();
		PendingIntent pendingIntent = PendingIntent.getBroadcast( TApplication.getInstance(), 2, intent, 0 );

		long countIndex = AppPreferences.getInstance().getInt( "preference_key_noti_repeat_count_index", 0 );
		long delay = 0;
		// Only indices 1 and 2 give a delay; any other index leaves delay at 0, so no alarm is
		// set.
		switch ( ( int ) countIndex )
		{
			case 1: //2분
				delay = 120000;
				break;
			case 2: //10분
				delay = 600000;
				break;
		}

		if ( delay > 0 )
		{
			long now = System.currentTimeMillis();

			// From Marshmallow on, the exact allow-while-idle variant is used so the alarm also
			// fires in Doze.
			if ( AppUtils.isMarshmallowOrLater() )
			{
				manager.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, ( now + delay ), pendingIntent );
			}
			else
			{
				manager.set( AlarmManager.RTC_WAKEUP, ( now + delay ), pendingIntent );
			}
		}
	} //scheduleRepeat

	static void cancelRepeat()
	{
		Intent intent = new Intent( "com.skt.prod.tmessage.ALARM_MESSAGE_NOTIFICATION" );
		PendingIntent pendingIntent = PendingIntent.getBroadcast( TApplication.getInstance(), 2, intent, 0 );
		AlarmManager manager = AppServices.INSTANCE.getAlarmManager();
		manager.cancel( pendingIntent );
	}
}
