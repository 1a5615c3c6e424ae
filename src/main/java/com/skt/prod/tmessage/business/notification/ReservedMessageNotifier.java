/*
 * Manages notification 103 for reserved-message results and group sends, and keeps static state
 * about what it last showed. showReserved and showGroupReceived post through showNotification, arm
 * the repeat alarm and then set state, reserveId, threadId and pendingNumber. checkReserveState
 * later drops the notification when the remembered thread has no latest message. reset clears the
 * state and ids and cancels 103, and the getters expose that state to the rest of the package.
 */
package com.skt.prod.tmessage.business.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class ReservedMessageNotifier extends NotificationHelper
{
	private static String lastSummary = "";

	/**
	 * One of the ReserveState constants; NONE means nothing is tracked.
	 */
	private static int state = ReserveState.NONE;

	/**
	 * Thread id of the last reserved message shown, or -1; after a remind it can be -1 when that
	 * message had no thread.
	 */
	private static long reserveId = -1;
	/**
	 * Thread id while in the GROUP state; -1 after a success or failure and -2 after a remind.
	 */
	private static long threadId = -1;
	/**
	 * Holds recipient addresses only after a remind whose message had thread id -1; the other
	 * paths here set it empty.
	 */
	private static String pendingNumber = "";

	static int getState()
	{
		return state;
	}

	static long getReserveId()
	{
		return reserveId;
	}

	static long getThreadId()
	{
		return threadId;
	}

	static String getPendingNumber()
	{
		return pendingNumber;
	}

	static void checkReserveState()
	{
		// SUCCEEDED, FAILED and REMIND look up reserveId, GROUP looks up threadId; NONE or a
		// negative id changes nothing.
		switch ( state )
		{
			case ReserveState.SUCCEEDED:
			case ReserveState.FAILED:
			case ReserveState.REMIND:
			{
				if ( reserveId >= 0 )
				{
					if ( MessageDao.getLatestMessageInThread( reserveId ) == null )
					{
						reset();
					}
				}
			}
			break;
			case ReserveState.GROUP:
			{
				if ( threadId >= 0 )
				{
					if ( MessageDao.getLatestMessageInThread( threadId ) == null )
					{
						reset();
					}
				}
			}
			break;
		}
	}

	static void reset()
	{
		state = ReserveState.NONE;
		reserveId = -1;
		threadId = -1;
		cancelNotification( 103 );
	}

	static void showGroupReceived( long inThreadId, long messageId, int result )
	{
		TApplication context = TApplication.getInstance();

		ArrayList< MessageContactsDataModel > contacts = MmsPartHelper.getRecipientContacts( inThreadId );
		// Null, empty or single-recipient lists post nothing, so this needs two or more
		// recipients.
		if ( TextValidator.isEmpty( contacts ) )
		{
			return;
		}

		if ( contacts.size() <= 1 )
		{
			return;
		}

		StringBuilder text = new StringBuilder();
		String summary;

		text.append( contacts.get( 0 ).getDisplayName() );
		// Example: three recipients put 2 into the format after the first recipient's display
		// name; the success or failure string follows.
		text.append( String.format( TApplication.getInstance().getString( R.string.new_message_reception_single ), contacts.size() - 1 ) );

		// A result of 0 counts as success and any other value as failure.
		if ( result == 0 )
		{
			text.append( TApplication.getInstance().getString( R.string.multi_recipient_message_send_success ) );
		}
		else
		{
			text.append( TApplication.getInstance().getString( R.string.multi_recipient_message_send_fail ) );
		}

		// The title uses the resolved contact name, while the body starts with the raw display
		// name.
		String displayname = ContactNameResolver.resolveContactName( contacts.get( 0 ).getDisplayName() );
		summary = displayname + " " + String.format( TApplication.getInstance().getString( R.string.new_message_reception_single ), contacts.size() - 1 );

		Intent intent = new Intent( Intent.ACTION_MAIN );
		intent.setClass( context, TBeginSplashActivity.class );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.putExtra( "ACTION_SHOW_MSG", "ACTION_SHOW_RESERVED_MSG_DETAIL" );
		intent.putExtra( "bypass", "MessagesActivity" );
		intent.putExtra( "ACTION_SHOW_MSG", "ACTION_SHOW_RESERVED_MSG_DETAIL" );

		String address = ConversationCache.getInstance().resolveAddress( inThreadId, true );
		ConversationInfo conversationInfo = new ConversationInfo( inThreadId, address );
		intent.putExtra( "thread_info", conversationInfo );
		intent.putExtra( "focus_message_id", messageId );
		intent.putExtra( "from_where", 2 );

		PendingIntent contentIntent = PendingIntent.getActivity( context, 103, intent, PendingIntent.FLAG_UPDATE_CURRENT );

		NotificationParams params = new NotificationParams();
		params.title = summary;
		params.text = text.toString();
		params.ticker = text.toString();
		params.when = System.currentTimeMillis();
		params.contentIntent = contentIntent;
		params.bigTextStyle = true;

		showNotification( 103, params );

		RepeatAlarmReceiver.scheduleRepeat();

		// State is set only after posting; reserveId is cleared so checkReserveState watches
		// threadId instead.
		state = ReserveState.GROUP;
		threadId = inThreadId;
		reserveId = -1;
		pendingNumber = "";
	}

	static void showReserved( ChatMessage message, boolean isSucceeded, boolean isRemind, long remindId )
	{
		if ( null == message )
		{
			return;
		}

		TApplication context = TApplication.getInstance();

		String address = "";

		// Slideshow messages take their recipients from reservationAddress; the local threadId
		// below shadows the static field only inside this block.
		if ( message.isSlideshow() )
		{
			address = message.reservationAddress;

			long threadId = ConversationCache.getInstance().getThreadIdFromAddresses( address, ",", true );
			// A found thread rewrites the message's threadId and address in place; without one,
			// non-remind calls stop, and remind calls continue with the message's own threadId.
			if ( 0 < threadId )
			{
				message.threadId = threadId;
				message.address = message.reservationAddress;
			}
			else
			{
				if ( !isRemind )
				{
					return;
				}
			}
		}
		else
		{
			// Other messages need a positive threadId; otherwise address stays empty and the
			// method returns below.
			if ( message.threadId > 0 )
			{
				address = ConversationCache.getInstance().resolveAddress( message.threadId, true );
			}
		}

		if ( TextValidator.isEmpty( address ) )
		{
			return;
		}

		// Example: "a,b,c" gives three receivers; the first one's contact name heads the summary,
		// which then gets a count of 2.
		String[] receivers = address.split( "," );
		String title = ContactNameResolver.resolveContactName( receivers[ 0 ] );
		String text, summary;

		if ( receivers.length > 1 )
		{
			summary = title + " " + String.format( TApplication.getInstance().getString( R.string.new_message_reception_single ), receivers.length - 1 );
		}
		else
		{
			summary = title;
		}

		// The title becomes a remind, success or failure heading and the summary is wrapped in the
		// matching format; remind also passes remindId.
		if ( isRemind )
		{
			title = TApplication.getInstance().getString( R.string.reserve_message_remind_notification_title );
			summary = String.format( TApplication.getInstance().getString( R.string.reserve_message_remind_notification_content ), summary, remindId );
		}
		else if ( isSucceeded )
		{
			title = TApplication.getInstance().getString( R.string.reserve_message_succeeded_notification_title );
			summary = String.format( TApplication.getInstance().getString( R.string.reserve_message_succeeded_notification_content ), summary );
		}
		else
		{
			title = TApplication.getInstance().getString( R.string.reserve_message_failed_notification_title );
			summary = String.format( TApplication.getInstance().getString( R.string.reserve_message_failed_notification_content ), summary );
		}

		if ( !DefaultSmsHelper.isDefaultApp() )
		{
			summary += TApplication.getInstance().getString( R.string.reserve_message_notification_retention_message );
		}

		// Used only as the ticker; the body shows the summary without the title.
		text = title + ":" + summary;

		Intent intent = new Intent( Intent.ACTION_MAIN );
		intent.setClass( context, TBeginSplashActivity.class );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.putExtra( "ACTION_SHOW_MSG", "ACTION_SHOW_RESERVED_MSG_DETAIL" );
		intent.putExtra( "bypass", "MessagesActivity" );
		intent.putExtra( "ACTION_SHOW_MSG", "ACTION_SHOW_RESERVED_MSG_DETAIL" );
		ConversationInfo conversationInfo = new ConversationInfo( message.threadId, address, 1000 );
		intent.putExtra( "thread_info", conversationInfo );
		intent.putExtra( "focus_message_id", message.id );
		intent.putExtra( "from_where", 2 );

		PendingIntent contentIntent = PendingIntent.getActivity( context, 103, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		// The lookup uses the whole comma-separated address, and the image request is flagged as a
		// group when there is more than one receiver.
		ContactsDataModel contact = ContactsCache.getInstance().findContactByNumber( address );
		ImageRequest request;
		if ( TextValidator.isBlank( contact.getExtraInfo() ) )
		{
			request = ImageRequestFactory.createRequest( null, contact.getAddress(), contact.getContactId(), ( receivers.length > 1 ) );
		}
		else
		{
			request = ImageRequestFactory.createNamedRequest( null, contact.getExtraInfo(), contact.getDisplayName() );
		}

		Bitmap image = null;

		// Load failures, Errors included, are ignored; a failed scale keeps the unscaled bitmap,
		// and a null image falls back to the launcher icon.
		try
		{
			ImageLoader loader = ImageLoader.getInstance();
			image = loader.getBitmap( request );
			if ( null != image )
			{
				image = BitmapLoader.toCircle( Bitmap.createScaledBitmap( image, ICON_SIZE, ICON_SIZE, false ) );
			}
		}
		catch ( Exception e )
		{
		}
		catch ( Error e )
		{
		}

		NotificationParams params = new NotificationParams();
		params.title = title;
		params.text = summary;
		params.ticker = text;
		params.when = System.currentTimeMillis();
		params.contentIntent = contentIntent;
		params.largeIcon = image;
		params.bigTextStyle = true;

		showNotification( 103, params );

		RepeatAlarmReceiver.scheduleRepeat();

		// After a remind, reserveId takes the message's threadId and pendingNumber keeps the
		// reservation addresses only when that thread id is -1.
		if ( isRemind )
		{
			state = ReserveState.REMIND;
			threadId = -2;
			reserveId = message.threadId;

			if ( message.threadId == -1 )
			{
				pendingNumber = message.reservationAddress;
			}
			else
			{
				pendingNumber = "";
			}
		}
		else
		{
			if ( isSucceeded )
			{
				state = ReserveState.SUCCEEDED;
			}
			else
			{
				state = ReserveState.FAILED;
			}

			// Success or failure tracks only reserveId, so checkReserveState watches that thread.
			threadId = -1;
			reserveId = message.threadId;
			pendingNumber = "";
		}
	} //showReserved
}
