/*
 * Posts three kinds of notice notifications, all under id 101, so each new one replaces the
 * previous one and cancelNotice removes whichever is showing. showMessage links to the app's store
 * page, showNotice opens a notice web page through the splash activity, and showCategoryMessage
 * opens the message list for a category. Blank input makes each of them post nothing.
 */
package com.skt.prod.tmessage.business.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;

final class NoticeNotifier extends NotificationHelper
{
	static void cancelNotice()
	{
		cancelNotification( 101 );
	}

	static void clearNotice()
	{

	}

	static void showMessage( String message )
	{
		if ( false == TextValidator.isBlank( message ) )
		{
			Context context = TApplication.getInstance();
			Intent intent = AppUtils.getStoreIntent( context.getPackageName(), "STORE_APP_ID" );
			PendingIntent contentIntent = PendingIntent.getActivity( context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT );

			NotificationParams params = new NotificationParams();
			params.text = message;
			params.ticker = message;
			params.when = System.currentTimeMillis();
			params.contentIntent = contentIntent;

			showNotification( 101, params );
		}
	}

	static void showNotice( String title, String message )
	{
		// Both title and message must be non-blank; otherwise neither the preferences nor the
		// notification change.
		if ( false == TextValidator.isBlank( title ) && false == TextValidator.isBlank( message ) )
		{
			Context context = TApplication.getInstance();

			long when = System.currentTimeMillis();

			// Both preference writes happen before the URL is built; the visit time appended below
			// is read from the key preference_notice_last_clicked_at, defaulting to 0, and
			// formatted as yyyyMMddHHmmss.
			AppPreferences.getInstance().setNoticeUpdateNeeded( false );
			AppPreferences.getInstance().setNoticeLastClickedAt( when );

			String url = "https://api.notice.example/tmgg/notice/list?visittime=";
			String year = DateUtils2.formatMillisKorea( AppPreferences.getInstance().getLong( "preference_notice_last_clicked_at", 0 ), "yyyyMMddHHmmss" );
			url += year;

			Intent intent = new Intent( Intent.ACTION_MAIN );
			intent.setClass( context, TBeginSplashActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );

			intent.putExtra( "bypass", "web_view" );
			intent.putExtra( "title", TApplication.getInstance().getString( R.string.settings_notice ) );
			intent.putExtra( "url", url );
			intent.putExtra( "from_where", 2 );

			if ( TextValidator.isNotEmpty( "ds.fc.nn" ) )
			{
				intent.putExtra( "pagecode", "ds.fc.nn" );
			}

			// Shares request code 101 with the other notices; with FLAG_UPDATE_CURRENT the newest
			// intent's extras win for a matching pending intent.
			PendingIntent contentIntent = PendingIntent.getActivity( context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT );

			NotificationParams params = new NotificationParams();
			params.title = title;
			params.text = message;
			params.ticker = message;
			params.when = when;
			params.contentIntent = contentIntent;

			showNotification( 101, params );
		}
	}

	static void showCategoryMessage( int categoryId, String message )
	{
		if ( TextValidator.isBlank( message ) )
		{
			return;
		}

		TApplication application = TApplication.getInstance();

		Intent intent = new Intent( Intent.ACTION_MAIN );
		intent.setClass( application, TBeginSplashActivity.class );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.putExtra( "bypass", "MessagesActivity" );
		intent.putExtra( "ACTION_SHOW_MSG", "ACTION_SHOW_MSG_LIST" );
		// The category id travels as an extra together with from_where 12, while the other tap
		// intents in this package use 2.
		intent.putExtra( "category_id", categoryId );
		intent.putExtra( "from_where", 12 );

		PendingIntent contentIntent = PendingIntent.getActivity( application, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT );

		NotificationParams params = new NotificationParams();
		params.text = message;
		params.ticker = message;
		params.when = System.currentTimeMillis();
		params.contentIntent = contentIntent;
		// Only this notice path uses the big-text style, so a long category message can expand.
		params.bigTextStyle = true;

		showNotification( 101, params );
	}
}
