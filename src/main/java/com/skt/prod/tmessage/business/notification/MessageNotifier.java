/*
 * Keeps one notification, id 102, for the newest received message and keeps it in step with the
 * message store. showReceivedMessage loads the thread's messages and builds the title, text,
 * ticker, tap intent and a round contact photo. It posts these through showNotification and arms
 * the repeat alarm, then records the shown message's id in conversationId and its thread id in
 * lastMessageId. refresh and clearForConversation read those two statics to decide when to drop
 * the notification, and every drop goes through reset, which clears both and cancels 102.
 */
package com.skt.prod.tmessage.business.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.contact.ContactStore;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;
import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.quickreplyaot.QuickReplyService;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class MessageNotifier extends NotificationHelper
{
	private static String pendingText = "";
	/**
	 * Set from message.id of the last tracked message, or -1 when nothing is tracked.
	 */
	private static long conversationId = -1;
	/**
	 * Set from message.threadId of that message, or -1; refresh uses it as a thread id for the
	 * contact and unread lookups.
	 */
	private static long lastMessageId = -1;

	static long getLastMessageId()
	{
		return lastMessageId;
	}

	static void setLastMessageId( long messageId )
	{
		MessageNotifier.lastMessageId = messageId;
	}

	static void refresh()
	{
		// A tracked message that was deleted or has read == 1 ends the notification and its repeat
		// alarm at once, skipping the thread checks.
		if ( conversationId > 0 )
		{
			MessageModel model = MessageDao.getMessageById( conversationId );
			if ( null == model || 1 == model.read )
			{
				reset();
				RepeatAlarmReceiver.cancelRepeat();
				return;
			}
		}

		if ( lastMessageId > 0 )
		{
			// Stays true unless all three nested checks pass, so any single failing check drops
			// the notification and its alarm.
			boolean toDiscard = true;

			//대화내용 존재여부를 실시간 확인함
			if ( ContactStore.getContacts( String.valueOf( lastMessageId ) ).size() > 0 )
			{
				//대화내용에 읽지 않은 메시지가 있는지를 확인함
				if ( MessageStateManager.getInstance().getUnreadCount( lastMessageId ) > 0 )
				{
					//읽지 않은 메시지가 없을때 알림바 리셋
					if ( MessageStateManager.countMessages() > 0 )
					{
						toDiscard = false;
					}
				}
			}

			if ( toDiscard )
			{
				reset();
				RepeatAlarmReceiver.cancelRepeat();
			}
		}
	}

	/**
	 * Cancels only the notification; callers that also need the repeat alarm stopped call
	 * cancelRepeat too or use resetAndCancelRepeat.
	 */
	static void reset()
	{
		conversationId = -1;
		lastMessageId = -1;
		cancelNotification( 102 );
	}

	static void resetAndCancelRepeat()
	{
		reset();
		RepeatAlarmReceiver.cancelRepeat();
	}

	static void clearForConversation( long threadId )
	{
		// Clears only when the argument equals the tracked conversationId; any other value leaves
		// the notification up.
		if ( threadId == conversationId )
		{
			reset();
		}
	}

	static void showReceivedMessage( int simSlot, long threadId )
	{
		TApplication context = TApplication.getInstance();
		int countMessages = MessageStateManager.countMessages();
		// The count later becomes the badge number; zero or less means nothing is unread, so any
		// notification and alarm are dropped.
		if ( countMessages <= 0 )
		{
			reset();
			RepeatAlarmReceiver.cancelRepeat();
			return;
		}

		ArrayList< ChatMessage > messages = MessageStateManager.loadConversation( threadId );
        ChatMessage message = null;

        if ( TextValidator.isEmpty( messages ) )
        {
            message = null;
        }
        else
        {
            int mesageCount = messages.size();
            // The last element of the loaded list is the message shown; a null or empty list is
            // handled like a missing message.
            message = messages.get( mesageCount - 1 );
        }

		if ( null == message )
		{
			reset();
			RepeatAlarmReceiver.cancelRepeat();
			return;
		}

		// While AlarmOffManager reports the thread as pending, nothing changes: no notification,
		// no tracking update, no alarm.
		if ( AlarmOffManager.getInstance().isPending( message.threadId ) )
		{
			return;
		}

		// For the STARTUP - 1 value only the tracking fields are updated; nothing is posted and no
		// repeat alarm is armed.
		if ( simSlot == NotificationSubType.STARTUP - 1 )
		{
			conversationId = message.id;
			lastMessageId = message.threadId;
		}
		else
		{
			boolean allowed = false;
			String address = message.address;

			// Shows the message if the spam-notification preference is on (default true) or the
			// sender is not blocked; otherwise returns without touching tracking.
			allowed = AppPreferences.getInstance().getBoolean( "preference_key_is_set_spam_msg_noti", true ) || !BlockListManager.getInstance().isBlocked( address, true );
			if ( !allowed )
			{
				return;
			}

			// The head-up view is skipped only when the DeviceProfile check passes and
			// PhoneNumberFormatter knows the address; its last argument is true when the slot
			// equals NEW_MESSAGE - 1.
			if ( !DeviceProfile.isFoxconn() || !PhoneNumberFormatter.isKnownNumber( message.address ) )
			{
				QuickReplyService.requestHeadupView( context, message.id, simSlot == NotificationSubType.NEW_MESSAGE - 1 );
			}

			String title = ContactNameResolver.resolveContactName( address );

			String lastMessage = message.text;

			if ( !message.isOutgoing() && TextValidator.isBlank( lastMessage ) )
			{
				lastMessage = TApplication.getInstance().getString( R.string.mms_received );
			}

			// With previews off or message notifications off, the body becomes the generic
			// received-message string, so no message text appears.
			if ( !AppPreferences.getInstance().getBoolean( "preference_key_is_show_msg_preview", true ) ||
					(false == AppPreferences.getInstance().getBoolean( "preference_key_is_set_msg_noti", true )) )
			{
				lastMessage = TApplication.getInstance().getResources().getString( R.string.str_notification_received_message );
			}

			StringBuilder ticker = new StringBuilder();

			// Example: preview on and an incoming message from a contact resolved as Kim give the
			// ticker "Kim: " followed by the mms_received string; only outgoing messages put
			// lastMessage into the ticker.
			if ( AppPreferences.getInstance().getBoolean( "preference_key_is_show_msg_preview", true ) )
			{
				ticker.append( title ).append( ':' ).append( ' ' );
				if ( message.isOutgoing() )
				{
					ticker.append( lastMessage );
				}
				else
				{
					ticker.append( TApplication.getInstance().getString( R.string.mms_received ) );
				}
			}
			else
			{
				ticker.append( TApplication.getInstance().getResources().getString( R.string.str_notification_received_message ) );
			}


			Intent pendingIntent = new Intent( Intent.ACTION_MAIN );

			pendingIntent.setClass( context, TBeginSplashActivity.class );
			pendingIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
			pendingIntent.putExtra( "ACTION_SHOW_MSG", "ACTION_SHOW_RESERVED_MSG_DETAIL" );
			pendingIntent.putExtra( "bypass", "MessagesActivity" );
			pendingIntent.putExtra( "from_where", 2 );
			pendingIntent.putExtra( "enable_page_conversation", true );

			// Prefers the cached address for the thread and falls back to the message's own
			// address when the cache returns a blank one.
			String currentAddress = ConversationCache.getInstance().resolveAddress( message.threadId, false );
			if ( TextValidator.isBlank( currentAddress ) )
			{
				currentAddress = message.address;
			}

			ConversationInfo conversationInfo = new ConversationInfo( message.threadId, currentAddress );
			pendingIntent.putExtra( "thread_info", conversationInfo );

			// Request code 102 with FLAG_UPDATE_CURRENT replaces the extras of an earlier matching
			// pending intent, so the tap carries the latest thread info.
			PendingIntent contentIntent = PendingIntent.getActivity( context, 102, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT );
			ContactsDataModel contact = ContactsCache.getInstance().findContactByNumber( currentAddress );

			ImageRequest request;

			// Contacts without extra info get a photo request by address and contact id; the
			// others get a named request by extra info and display name.
			if ( TextValidator.isBlank( contact.getExtraInfo() ) )
			{
				request = ImageRequestFactory.createRequest( null, contact.getAddress(), contact.getContactId(), false );
			}
			else
			{
				request = ImageRequestFactory.createNamedRequest( null, contact.getExtraInfo(), contact.getDisplayName() );
			}

			Bitmap image = null;

			// Any Exception or Error is swallowed; if scaling or toCircle fails, image keeps the
			// unscaled bitmap, and a null image is replaced by the launcher icon in
			// showNotification.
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
			params.text = lastMessage;
			params.ticker = ticker.toString();
			params.number = countMessages;
			params.when = message.getTimestamp();
			params.contentIntent = contentIntent;
			params.largeIcon = image;
			params.bigTextStyle = true;

			showNotification( 102, params );

			// Arms a one-shot alarm from the repeat-interval preference; reset alone does not
			// cancel it.
			RepeatAlarmReceiver.scheduleRepeat();

			conversationId = message.id;
			lastMessageId = message.threadId;
		}
	} //showReceivedMessage
}
