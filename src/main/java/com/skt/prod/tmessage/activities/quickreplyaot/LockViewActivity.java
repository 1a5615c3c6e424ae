/*
 * Shows one message as a screen above the keyguard, as the alternative to the head-up overlay.
 * handleIntent looks the message up by id, fills in the sender photo, name, text preview and
 * attachment count, and rebinds the frame, read and close buttons to that message. It runs on
 * create, on each new intent, and through updateFromIntent. A local receiver for LOCK_VIEW_UPDATE
 * and LOCK_VIEW_FINISH and a screen-off receiver live from onCreate to onDestroy. Package-private
 * static helpers let other classes in the package reach the finish delay, the handler message
 * handling and conversation opening.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.widget.CircledImageView;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.comm.lib.util.TextValidator;

public class LockViewActivity extends BaseActivity {

	private static String TAG = "";

	/**
	 * Carries message 1, which onCreate queues with a delay when the screen was on.
	 */
	private final ActivityHandler handler = new ActivityHandler(this);

	// When this view was created; the read button closes it no sooner than 1100 ms after.
	final long startTime = System.currentTimeMillis();

	private CircledImageView profileImage	= null;
	private EllipsisTextView profileName	= null;
	private TextView messageText			= null;
	private TextView attachCount			= null;
	private View headupFrame				= null;
	private View closeButton				= null;
	private View readButton					= null;
	
	private final BroadcastReceiver screenOffReceiver	= new ScreenOffReceiver(this);
	private final BroadcastReceiver	updateReceiver		= new UpdateReceiver(this);

	// Remaining time of the 1100 ms window since the activity start time
	static long getFinishDelay(final LockViewActivity activity) {
		// E.g. 400 ms after start this gives 700; from 1100 ms on it is clamped to 0, so the delay
		// is never negative.
		final long remaining = 1100L - (System.currentTimeMillis() - activity.startTime);
		return remaining <= 0L ? 0L : remaining;
	}

	/**
	 * Lets other classes in the package run the private handleIntent, which replaces the message
	 * on screen.
	 */
	static void updateFromIntent(final LockViewActivity activity, final Intent intent) {
		activity.handleIntent(intent);
	}

	static void handleHandlerMessage(final LockViewActivity activity, final Message msg) {
		// Code 1 finishes the activity; any other code is ignored.
		switch (msg.what) {
			case 1:
				activity.finish();
				break;
			default:
				break;
		}
	}

	// Opens the conversation of the given message through the splash activity
	static void openConversation(final LockViewActivity activity, final ChatMessage message) {
		// The splash activity gets bypass, from_where 2, and the thread id and address of the
		// message; this activity finishes right after starting it.
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(activity, TBeginSplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bypass", "MessagesActivity");
		intent.putExtra("from_where", 2);
		intent.putExtra("thread_info", new ConversationInfo(message.threadId, message.address));
		activity.startActivity(intent);
		activity.finish();
	}

	public static void start(final Context context, final long messageId, final boolean screenOn) {
		// NEW_TASK is needed because callers such as QuickReplyService pass a non-activity
		// context; screen_state decides the auto-close in onCreate.
		final Intent intent = new Intent(TApplication.getInstance(), LockViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("messageId",	messageId);
		intent.putExtra("screen_state",	screenOn);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags let the window show over the keyguard and turn the screen on.
		final int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		getWindow().addFlags(flags);
		setContentView(R.layout.quickreply_lockview_layout);
		final IntentFilter intentFilter = new IntentFilter();
		// QuickReplyService sends LOCK_VIEW_UPDATE with a messageId when it does not take its
		// overlay path.
		intentFilter.addAction("LOCK_VIEW_UPDATE");
		intentFilter.addAction("LOCK_VIEW_FINISH");
		final LocalBroadcastManager broadcastMannager = LocalBroadcastManager.getInstance(TApplication.getInstance());
		broadcastMannager.registerReceiver(updateReceiver, intentFilter);
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered on the application context, so onDestroy unregisters it on that same context.
		TApplication.getInstance().registerReceiver(screenOffReceiver, filter);
		final Intent intent = getIntent();
		handleIntent(intent);

		// Only when started with the screen on does the view close itself after 5000 ms; removing
		// first keeps a single message pending.
		if (intent.getBooleanExtra("screen_state", false)) {
			handler.removeMessages(1);
			final Message msg = handler.obtainMessage(1);
			handler.sendMessageDelayed(msg, 5000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers are removed, each on the context it was registered with, so neither
		// outlives the activity.
		TApplication.getInstance().unregisterReceiver(screenOffReceiver);
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(TApplication.getInstance());
		manager.unregisterReceiver(updateReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(final Intent intent) {
		long messageId = -1;
		// A missing or non-positive id finishes the activity at once.
		if (intent.hasExtra("messageId")) {
			messageId = intent.getLongExtra("messageId", -1);
		}
		if (messageId <= 0) {
			finish();
		} else {
			final ChatMessage message = MessageDao.getMessageById(messageId);
			// An id with no stored message leaves the previous contents and listeners in place.
			if (message != null) {
				closeButton		= findViewById(R.id.close_btn);
				headupFrame		= findViewById(R.id.headup_view_frame);
				readButton		= findViewById(R.id.popup_read_btn);
				// Listeners are rebound on every intent so that taps act on the newest message,
				// not the first one shown.
				headupFrame.setOnClickListener(new OpenMessageClickListener(this, message));
				readButton.setOnClickListener(new DelayedFinishClickListener(this, message));
				closeButton.setOnClickListener(new CloseClickListener(this));
				profileImage	= (CircledImageView) findViewById(R.id.profile_img);
				profileName		= (EllipsisTextView) findViewById(R.id.profile_name);
				messageText		= (TextView) findViewById(R.id.msg_text);
				attachCount		= (TextView) findViewById(R.id.attach_count);
	
				final String address							= AppUtils.normalizePhoneNumber(message.address);
				final MessageContactsDataModel contact			= ContactsCache.getInstance().getMessageContact(address);
				final String contactName						= ContactNameResolver.resolveSenderName(address);
				// Same photo choice as the head-up view: address and contact id without a photo
				// URI, URI and display name with one.
				final ImageRequest request					= TextValidator.isBlank(contact.getPhotoUri())
						? ImageRequestFactory.createRequest(profileImage, contact.getAddress(), contact.getContactId(), false)
						: ImageRequestFactory.createNamedRequest(profileImage, contact.getPhotoUri(), contact.getDisplayName());
				ImageLoader.getInstance().display(request);
				
				if (TextValidator.isEmpty(contactName)) {
					profileName.setEllipsizedEndText(ContactNameResolver.resolveDisplayName(address));
				} else {
					profileName.setEllipsizedEndText(contactName);
				}
				profileName.setIconBitmap(BitmapCache.getContactImage(contact));
				final AppPreferences pref = AppPreferences.getInstance();
				final boolean showMessageContent = pref.getBoolean("preference_key_is_show_msg_preview", true);
				if (!showMessageContent) {
					messageText.setText(R.string.str_notification_received_message);
				} else {
					String messageString = message.text;
					// Here isEmpty, not isBlank as in the head-up view, decides when incoming text
					// gives way to the MMS-received string; newlines still become spaces.
					if (message.isOutgoing() || !TextValidator.isEmpty(messageString)) {
						if (!TextValidator.isEmpty(messageString)) {
							messageString = messageString.replace("\n", " ");
						}
						messageText.setText(messageString);
					} else {
						messageText.setText(getString(R.string.mms_received));
					}
				}
				// Incoming messages with download value 2 have their content loaded before the
				// attachment count is read.
				if (!message.isOutgoing() && message.download == 2) {
					MmsPartHelper.loadMessageContent(message);
				}
				// Zero hides the count label; e.g. 2 shows the headup_files string formatted with
				// 2.
				final int	attachments			= message.getAttachmentCount();
				if (attachments > 0) {
					attachCount.setVisibility(View.VISIBLE);
					attachCount.setText(String.format(getString(R.string.headup_files), attachments));
				} else {
					attachCount.setVisibility(View.GONE);
				}
			}
		}
	}

}
