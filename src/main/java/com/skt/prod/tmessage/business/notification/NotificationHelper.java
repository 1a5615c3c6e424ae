/*
 * Base of the notifiers, holding the shared posting logic. showNotification fills defaults into
 * the given params, writing the app-name title and launcher icon back into that object. It then
 * builds a NotificationCompat notification with lights and, depending on preferences, vibration
 * and sound. Depending on screen, lock and call state, it posts the notification at once or
 * through a NotifyRunnable one second later.
 */
package com.skt.prod.tmessage.business.notification;

import android.app.KeyguardManager;
import android.app.Notification;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.alarm.RingtoneHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;

abstract class NotificationHelper
{
	/**
	 * Large-icon edge in pixels for 48 dp, used by the notifiers to scale contact photos.
	 */
	static final int ICON_SIZE = AppUtils.dpToPx( 48.0f );

	static void cancelNotification( int id )
	{
		// Any exception from the notification manager is swallowed.
		try
		{
			AppServices.INSTANCE.getNotificationManager().cancel( id );
		}
		catch (Exception caught) {}
	}

	static void showNotification( int id, NotificationParams params )
	{
		if ( TextValidator.isBlank( params.title ) )
		{
			params.title = TApplication.getInstance().getString( R.string.app_name );
		}

		if ( params.largeIcon == null )
		{
			params.largeIcon = BitmapFactory.decodeResource( TApplication.getInstance().getResources(), R.mipmap.ic_launcher );
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder( TApplication.getInstance() );
		builder.setSmallIcon( R.drawable.common_icon_ticker ).setLargeIcon( params.largeIcon ).setWhen( params.when ).setContentTitle( params.title ).setContentText( params.text ).setAutoCancel( true ).setOngoing( params.ongoing ).setContentIntent( params.contentIntent );

		if ( !TextValidator.isBlank( params.ticker ) )
		{
			builder.setTicker( params.ticker );
		}

		// Only a positive count sets the badge number; zero leaves it unset.
		if ( params.number > 0 )
		{
			builder.setNumber( params.number );
		}

		if ( params.bigTextStyle )
		{
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.setBigContentTitle( params.title );
			style.bigText( params.text );

			// Before Android N the app name is added as the summary line; from N on it is left
			// out.
			if ( !AppUtils.isNougatOrLater() )
			{
				style.setSummaryText( TApplication.getInstance().getString( R.string.app_name ) );
			}

			builder.setStyle( style );
		}

		int flags = Notification.DEFAULT_LIGHTS;
		builder.setDefaults( flags );

		// Vibration needs both the vibration and the message-notification preferences (each
		// defaulting to true); the pattern waits 1000 ms, then vibrates 1000 ms.
		if ( (true == AppPreferences.getInstance().getBoolean( "preference_key_is_noti_vibration", true ) && true == AppPreferences.getInstance().getBoolean( "preference_key_is_set_msg_noti", true )) )
		{
			long[] pattern = {1000, 1000};
			builder.setVibrate( pattern );
		}

		try
		{
			int soundPosition = AppPreferences.getInstance().getNotiSoundPosition();
			// A position of 0 or less means no custom sound; a failure while resolving the
			// ringtone leaves the notification without sound.
			if ( soundPosition > 0 )
			{
				Uri soundUri = RingtoneHelper.getRingtoneUri( soundPosition );
				builder.setSound( soundUri );
			}
		}
		catch (Exception caught) {}

		// Holds AppUtils.isScreenOn(); the immediate branch below is taken when that is false and
		// the lock-screen quick-reply preference is false.
		boolean blnIsScreenOff = AppUtils.isScreenOn();
		boolean blnIsUseMsgQuickReply = AppPreferences.getInstance().getBoolean( "preference_key_is_use_msg_quick_reply_show_lockscreen", true );

		if ( false == blnIsScreenOff && false == blnIsUseMsgQuickReply )
		{
			Notification notification = builder.build();
			AppServices.INSTANCE.getNotificationManager().notify( id, notification );
		}
		else
		{
			KeyguardManager km = AppServices.INSTANCE.getKeyguardManager();
			TelephonyManager tm = AppServices.INSTANCE.getTelephonyManager();

			// While locked or with the screen off and no call active, the notification is posted a second later
			if ( (true == km.inKeyguardRestrictedInputMode() || false == blnIsScreenOff) && (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) )
			{
				// The runnable keeps the builder and builds from it when it runs, so the
				// notification object is created only after the delay.
				TApplication.getInstance().getHandler().postDelayed( new NotifyRunnable( id, builder ), 1000 );
			}
			else
			{
				Notification notification = builder.build();
				AppServices.INSTANCE.getNotificationManager().notify( id, notification );
			}
		}
	}
}
