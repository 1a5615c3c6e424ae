/*
 * Runs the quick reply flow for new messages. requestHeadupView checks user settings and screen,
 * lock and call state, then either starts this service with SHOW_HEADUP_VIEW or opens
 * LockViewActivity. onStartCommand checks lock and app state again, then adds a HeadupView
 * overlay, tells a running lock view to update, or starts one. Overlay taps come back through the
 * QuickReplyListener methods: select swaps the overlay for a QuickReplyDialog, read marks the
 * message read, and close only removes it. headupView and windowManager are set and cleared
 * together, and hideHeadupView is where the overlay is removed.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.WindowManager;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.conversations.SwipeDismissTouchListener;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

public class QuickReplyService extends Service implements QuickReplyListener
{
	private static      String emptyText               = "";
	/**
	 * Any nonzero value makes SHOW_HEADUP_VIEW take the in-app path even on a locked or dark
	 * screen.
	 */
	static              int    forceLockScreenMode     = 0;
	private             ServiceHandler                handler 	   = null;
	/**
	 * Dialog opened by onMessageSelected; while it is showing, SHOW_HEADUP_VIEW requests are
	 * ignored.
	 */
	QuickReplyDialog                                  popupView        = null;
	private HeadupView                                headupView  = null;
	private             WindowManager                 windowManager    = null;
	private             WindowManager.LayoutParams    layoutParams     = null;
	String                        pendingText 	   = null;
	/**
	 * Time in milliseconds when the dialog was last shown; -1 until then.
	 */
	long                          lastShownTime    = -1;
	private final BroadcastReceiver					conversationReceiver	= new TransactionReceiver(this);
	private PhoneStateListener						callStateListener	= null;

	// Sends a reply text to a single recipient
	static void sendMessage(final QuickReplyService service, final String address, final String text)
	{
		// Uses a one-recipient list and attaches SendCallback as deleteTask before sending; the
		// creator is shut down once sendSms returns.
		final ArrayList<String> recipients = new ArrayList<>(1);
		recipients.add(address);
		final MessageCreator sender = new MessageCreator();
		sender.deleteTask = new SendCallback(service);
		sender.sendSms(recipients, text);
		sender.shutdown();
	}

	// Keeps an unsent reply as a draft of the sender's conversation
	final void saveDraftMessage(final String address, final String text)
	{
		// Same one-recipient pattern as sendMessage, but saves a draft instead of sending.
		final ArrayList<String> recipients = new ArrayList<>(1);
		recipients.add(address);
		final MessageCreator creator = new MessageCreator();
		creator.saveDraft(recipients, text);
		creator.shutdown();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		handler = new ServiceHandler(this);
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// Listens for call state until onDestroy switches it to LISTEN_NONE.
		callStateListener = new CallStateListener(this);
		AppServices.INSTANCE.getTelephonyManager().listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		IntentFilter filter = new IntentFilter();
		// Transaction and conversation-change broadcasts go to TransactionReceiver until onDestroy
		// removes it.
		filter.addAction("RETRIEVE_TRANSACTION");
		filter.addAction("CONVERSATION_CHANGED");
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(TApplication.getInstance());
		manager.registerReceiver(conversationReceiver, filter);
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		// A null intent, or one without the action extra, does nothing.
		if (intent != null && intent.hasExtra("QUICK_REPLY_ACTION")) {
			final String action = intent.getStringExtra("QUICK_REPLY_ACTION");
			// New head-up requests are dropped while the dialog is open.
			if ("SHOW_HEADUP_VIEW".equals(action) && !isPopupShowing()) {
				final long messageId = intent.getLongExtra("QUICK_REPLY_MSG_ID", -1);
				if (messageId > 0) {
					final KeyguardManager km = AppServices.INSTANCE.getKeyguardManager();
					final boolean screenOn = AppUtils.isScreenOn();
					// Unlocked with the screen on, or forced, takes the in-app path; otherwise the
					// lock view starts, e.g. locked, screen on and force 0 calls
					// LockViewActivity.start.
					if ((!km.inKeyguardRestrictedInputMode() && screenOn) || forceLockScreenMode != 0) {
						// App state 1 uses the overlay; any other state forwards the id to a lock
						// view through LOCK_VIEW_UPDATE.
						if (1 == AppStateManager.getInstance().getAppState()) {
							final boolean gameNoInterruption = AppUtils.isGameNoInterruption();
							final boolean canDrawOverlay = PermissionHelper.canDrawOverlays(); 
							// With game no-interruption on or without overlay permission, the
							// request is dropped with no other effect.
							if (!gameNoInterruption && canDrawOverlay && (messageId > 0)) {
								// Get selected message only if we show Headup View
								final ChatMessage selectedMessage = MessageDao.getMessageById(messageId);
				
								if (selectedMessage != null) {
									// Created once and then reused; later requests only replace
									// the contents and restart the timer.
									if (headupView == null) {
										headupView = new HeadupView(this);
										headupView.setContents(selectedMessage);
										headupView.setListener(this);
										headupView.setOnTouchListener(new SwipeDismissTouchListener(headupView, new ServiceStopListener(this)));
								        // Wraps its content, floats as a system alert at the top
								        // centre, and is not focusable, so it takes no key input
								        // from the app beneath.
								        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 
								        		WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
								        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
												PixelFormat.TRANSLUCENT);
								        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
										windowManager = AppServices.INSTANCE.getWindowManager();
								        try {
											windowManager.addView(headupView, layoutParams);

								        } catch (SecurityException e) {
								        	// Both fields are cleared so that the next request
								        	// tries to add a new view.
								        	windowManager = null;
								        	headupView = null;
								        	return super.onStartCommand(intent, flags, startId);
								        } catch (WindowManager.BadTokenException e) {
									        windowManager = null;
									        headupView = null;
								        	return super.onStartCommand(intent, flags, startId);
								        }
									}
									headupView.setContents(selectedMessage);
				
									// Only the newest timer stays pending, so each new message
									// restarts the countdown.
									handler.removeMessages(1);
				
									final Message msg		= handler.obtainMessage(1);
									int delayed				= 1;
				
									final AppPreferences pref	= AppPreferences.getInstance();
									// The index maps to seconds: 0 to 1, 1 to 3, 2 to 5, 3 to 10,
									// anything else to 1. Half a second is added, e.g. index 2
									// gives 5500 ms and the default 1 gives 3500 ms.
									final int idx = pref.getInt("preference_key_is_use_msg_quick_reply_show_time", 1);
									switch (idx) {
									case 0x00:
										delayed = 1;
										break;
									case 0x01:
										delayed = 3;
										break;
									case 0x02:
										delayed = 5;
										break;
									case 0x03:
										delayed = 10;
										break;
									}
									delayed *= 1000;
									delayed += 500;
									handler.sendMessageDelayed(msg, delayed);
								}
							}
						} else {
							// Update lock view activity
							final Intent sendIntent = new Intent("LOCK_VIEW_UPDATE");
							sendIntent.putExtra("messageId", messageId);
	
							final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(TApplication.getInstance());
							manager.sendBroadcast(sendIntent);
						}
	
					} else {
						LockViewActivity.start(this, messageId, screenOn);
					}
				}
			} else if ("HIDE_HEADUP_VIEW".equals(action)) {
				hideHeadupView();
			} else if ("HIDE_ALL_QUICK_VIEW".equals(action)) {
				hideHeadupView();
				if (isPopupShowing()) {
					popupView.dismiss();
				}
				
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
        // Unregister failures are ignored so that the overlay and call listener are still cleaned
        // up.
        try {
        	final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(TApplication.getInstance());
            manager.unregisterReceiver(conversationReceiver);
        } catch(Exception e) {
        }
        hideHeadupView();
        if (callStateListener != null) {
            AppServices.INSTANCE.getTelephonyManager().listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
	}

	@Override
	public IBinder onBind(final Intent intent)
	{
		return null;
	}

	final void hideHeadupView() {
		// Does nothing unless both fields are set. A SecurityException from removeView is
		// swallowed and both fields are cleared anyway, so the next show builds a new view.
		if ((windowManager != null) && (headupView != null)) {
			try {
				windowManager.removeView(headupView);
			} catch (SecurityException e) {
			}
			headupView = null;
			windowManager = null;
		}
	}

	final boolean isPopupShowing()
	{
		final boolean showing = (popupView != null) && popupView.isShowing();
		return showing;
	}

	@Override
	public final void onMessageSelected(final long messageId)
	{
		// The overlay always goes; the dialog opens only for a positive id when the app is the
		// default SMS app, so -1 just closes the overlay.
		hideHeadupView();

		if (messageId > 0 && DefaultSmsHelper.isDefaultApp()) {
			popupView = new QuickReplyDialog(this);
			popupView.loadMessage(messageId, false);
			popupView.sendClickListener = new SendClickListener(this);
			popupView.contentClickListener = new OpenConversationClickListener(this);
			popupView.setOnDismissListener(new DismissListener(this));
			popupView.show();
			lastShownTime = System.currentTimeMillis();
		}
	}

	@Override
	public final void onReadRequested()
	{
		// Marks the shown message read in the background and calls requestShowReserved before the
		// overlay is hidden.
		if (headupView != null) {
			final ChatMessage message = headupView.getMessageItem();
			MessageStateManager.markAsReadAsync(message);
			final MessageNotificationManager notificationManager = MessageNotificationManager.getInstance();
			notificationManager.requestShowReserved();
		}
		hideHeadupView();
	}

	@Override
	public final void onCloseRequested()
	{
		hideHeadupView();
	}

    public static void requestHeadupView(final Context context, final long messageId, final boolean allowed) {
    	final AppPreferences pref = AppPreferences.getInstance();
		// Nothing happens unless the caller allows it, quick reply is on (default on), the user
		// agreed, category migration is done, and categorizing is not running.
		if (allowed && pref.getBoolean("preference_key_is_use_msg_quick_reply", true)) {
			final boolean userAgreed = pref.getBoolean("preference_key_is_user_agreement", false);
			final boolean migrated = pref.getBoolean("preference_key_is_migrate_category", false);
			final boolean categorizing = pref.getBoolean("preference_key_is_categorizing", false);
			if (userAgreed && migrated && !categorizing) {
				final boolean screenOn = AppUtils.isScreenOn();
		    	final boolean lockscreen = pref.getBoolean("preference_key_is_use_msg_quick_reply_show_lockscreen", true);
		    	// With the screen off, the lock screen setting (default on) must be enabled.
		    	if (screenOn || lockscreen) {
					final KeyguardManager km = AppServices.INSTANCE.getKeyguardManager();
					final TelephonyManager tm = AppServices.INSTANCE.getTelephonyManager();
					// Unlocked with the screen on, or any call that is not idle, goes to the
					// service; e.g. screen off and idle opens LockViewActivity with screenOn
					// false.
					if ((!km.inKeyguardRestrictedInputMode() && screenOn) || tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
						final Intent intent = new Intent(context, QuickReplyService.class);
						intent.putExtra("QUICK_REPLY_ACTION", "SHOW_HEADUP_VIEW");
						intent.putExtra("QUICK_REPLY_MSG_ID", messageId);
						context.startService(intent);
					} else {
						LockViewActivity.start(TApplication.getInstance(), messageId, screenOn);
					}
				}
			}
		}
    }

}
