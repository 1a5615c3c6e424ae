/*
 * Posts and cancels notification 105, which asks the user to exempt the app from Data Saver
 * restrictions; tapping it opens the system's background-data settings for this package. The
 * values go into a NotificationParams and then to the shared showNotification, which fills in the
 * app-name title, the icon, vibration and sound.
 */
package com.skt.prod.tmessage.business.notification;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

public final class DataSaverNotifier extends NotificationHelper
{
	@TargetApi( Build.VERSION_CODES.N )
	static void showDataSaverRequest()
	{
		// The settings action exists only from Android N, so on older versions nothing is posted.
		if ( AppUtils.isNougatOrLater() )
		{
			Context context = TApplication.getInstance().getApplicationContext();
			Intent intent = new Intent( Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse( "package:" + TApplication.getInstance().getPackageName() ) );
			// 105 is both the pending-intent request code and the notification id;
			// cancelDataSaverRequest relies on the same number.
			PendingIntent contentIntent = PendingIntent.getActivity( context, 105, intent, PendingIntent.FLAG_UPDATE_CURRENT );

			String text = TApplication.getInstance().getString( R.string.request_insert_data_saver_white_list );

			NotificationParams params = new NotificationParams();
			params.title = null;
			params.text = text;
			params.ticker = text;
			params.bigTextStyle = true;
			params.when = System.currentTimeMillis();
			params.contentIntent = contentIntent;

			showNotification( 105, params );
		}
	}

	static void cancelDataSaverRequest()
	{
		cancelNotification( 105 );
	}
}
