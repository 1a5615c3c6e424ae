/*
 * Runs SMS send and receive work on a background HandlerThread. onStartCommand copies each start
 * intent's "result" extra into resultCode and posts the intent, with its start id, to
 * SmsIntentHandler on that thread. handleSmsReceived parses PDUs and stores them through
 * insertMessage into the provider and into the app's own message store, sending spam to separate
 * URIs by device profile. sendPendingMessages hands the oldest stored row to a sender and sets the
 * application's auth-in-progress flag. handleSmsSent clears that flag and reads resultCode to mark
 * the row sent, failed or queued, optionally sending the next one.
 */
package com.skt.prod.oma.mms.transaction;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.ServiceState;
import com.skt.prod.oma.SmsInbox;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.calllog.CallLogManager;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.oma.oem.transaction.AddressFilter;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.send.SendResultHandler;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.business.IncomingAddressTracker;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class SmsService extends Service {

	/**
	 * Set in onCreate and cleared in onDestroy; read through isRunning.
	 */
	private static boolean running;
	/**
	 * Empty name used both for the worker HandlerThread and as the tag of every dev log line in
	 * this class.
	 */
	static String logTag = "";
	/**
	 * Overwritten by every start command before its intent is queued, and 0 when the extra is
	 * absent; handleSmsSent and the failure path of sendPendingMessages read it.
	 */
	int resultCode;
	/**
	 * Data URIs that already got result code 0 once; handleSmsSent treats a second 0 for the same
	 * URI as a failure.
	 */
	HashSet pendingUris;
	/**
	 * Device-specific provider created in onCreate; it adjusts and maps stored values and builds
	 * spam inbox URIs.
	 */
	private DeviceProvider device;
    /**
     * Read by position in sendPendingMessages: 0 id, 1 thread_id, 2 address, 3 body, 4 status.
     */
    public static final String[] PROJECTION = new String[]{
        "_id",
        "thread_id",
        "address",
        "body",
        "status"
        };
    /**
     * Same columns plus x_send_result at index 5, queried only when DeviceProfile.isPantech() is
     * true, where it holds comma-separated per-recipient results.
     */
    public static final String[] PROJECTION_WITH_SEND_RESULT = new String[]{
        "_id",
        "thread_id",
        "address",
        "body",
        "status",
        "x_send_result"
        };
	/**
	 * updateExistingMessage reads only column 0, the row id, from this projection.
	 */
	private static final String[] ADDRESS_PROTOCOL_PROJECTION = new String[]{
	"_id",
	"address",
	"protocol"
	};
	/**
	 * Bound to the worker thread's looper; every non-null start intent is posted to it.
	 */
	private SmsIntentHandler handler;
	private WeakServiceHandler stateReceiver;

	/**
	 * Marks messages of the thread that have been outgoing or queued for more than five minutes as failed.
	 */
	static void markStaleMessagesFailed(long threadId) {
		// Does nothing while the auth flag shows a send awaiting its result, or for negative
		// thread ids such as the -1 that getThreadId returns when no row is found.
		if(!TApplication.getInstance().isAuthInProgress() && threadId >= 0L) {
			// 300000 ms is five minutes: at now = 1,000,000 the cutoff is 700,000, so only rows
			// dated before 700,000 qualify.
			long cutoff = System.currentTimeMillis() - 300000L;
			String selection = String.format("%s = %d AND %s IN (%d, %d) AND %s < %d", "thread_id", Long.valueOf(threadId), "type",
					Integer.valueOf(4), Integer.valueOf(6), "date", Long.valueOf(cutoff));
			Cursor cursor = MmsQueryHelper.query(MessageStore.MmsMessageUri, new String[]{"_id"}, selection, null, "date DESC");
			if(cursor != null) {
				try {
					while(cursor.moveToNext()) {
						// Each matching row gets status 5 with code 1 through
						// MessageStore.updateStatus.
						MessageStore.updateStatus(ContentUris.withAppendedId(MessageStore.MmsMessageUri, cursor.getLong(0)), 5, 1);
					}
				} finally {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Sends the text of the intent to the recipients listed in its data URI.
	 */
	static void sendResponseMessage(Intent intent) {
		Bundle extras = intent.getExtras();
		Uri data = intent.getData();
		if(extras != null && data != null) {
			String text = extras.getString("android.intent.extra.TEXT");
			String recipients = data.getSchemeSpecificPart();
			// The recipient list ends at the first '?': a scheme-specific part of "111;222?x=1"
			// becomes "111;222", which then splits on ';' into two addresses.
			int queryStart = recipients.indexOf('?');
			if(queryStart != -1) {
				recipients = recipients.substring(0, queryStart);
			}
			if(!TextUtils.isEmpty(recipients) && !TextUtils.isEmpty(text)) {
				String[] addressArray = TextUtils.split(recipients, ";");
				ArrayList<String> addressList = new ArrayList<>();
				Collections.addAll(addressList, addressArray);
				// A fresh MessageCreator is made per call and shut down as soon as sendSms
				// returns.
				MessageCreator creator = new MessageCreator();
				creator.sendSms(addressList, text);
				creator.shutdown();
			}
		}
	}

	static void showToast(Message message) {
		// message.obj must be a CharSequence, otherwise the cast throws ClassCastException.
		AppToast.showToast((CharSequence) message.obj, Toast.LENGTH_SHORT);
	}

	static void sendQueuedMessages(SmsService service) {
		// Skipped while the auth flag shows an earlier send still awaiting its result, so sends go
		// one at a time.
		if(!TApplication.getInstance().isAuthInProgress()) {
			service.sendPendingMessages();
		}
	}

	static void handleServiceStateChanged(SmsService service, Intent intent) {
		// 0: the phone is in service again
		if(ServiceState.newFromBundle(intent.getExtras()).state == 0 && !TApplication.getInstance().isAuthInProgress()) {
			service.sendPendingMessages();
		}
	}
	
	@Override
	public void onCreate() {
		
		// Work runs off the main thread at background priority; the looper is kept so onDestroy
		// can quit it.
		HandlerThread thread = new HandlerThread(logTag, Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		
		device = ProviderFactory.createProvider();
		
		looper = thread.getLooper();
		handler = new SmsIntentHandler(this, looper);
		stateReceiver = new WeakServiceHandler(this);
		// Raw set of Uri objects, looked up by equals in handleSmsSent.
		pendingUris = new HashSet();
		SmsService.running = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(intent != null) {
			// Stored before posting so it is in place when the handler thread processes this
			// intent.
			resultCode = intent.getIntExtra("result", 0);
			Message message = handler.obtainMessage();
			message.arg1 = startId;
			message.obj = intent;
			// Only received-SMS and spam-received intents get their extras copied into the
			// message's data bundle.
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") ||
					intent.getAction().equals("android.provider.Telephony.SPAM_RECEIVED")) {
				message.setData(intent.getExtras());
			}
			StatReporter.getInstance().logDevMessage("sms", logTag, "onStartCommand mResultCode=" + resultCode);
			handler.sendMessage(message);
		} else {
			StatReporter.getInstance().logDevMessage("sms", logTag, "onStartCommand intent null");
		}
	    		
		// 2 is Service.START_NOT_STICKY, so the system does not recreate the service to redeliver
		// an intent after killing it.
		return 2;
	}
	
	@Override
	public void onDestroy() {
		// Quitting the looper ends the worker thread and drops any messages still queued on it.
		this.looper.quit();
		SmsService.running = false;
	}

    @Override
    public IBinder onBind(Intent intent) {
    	// Start-only service; binding returns null.
    	return null;
    }

	/**
	 * Static flag, so it reports whether an instance has been created and not yet destroyed.
	 */
	public static boolean isRunning() {
		
	    return SmsService.running;
	}

	/**
	 * Synchronized so that overlapping callers cannot pick the same oldest outbox row. Nothing
	 * runs unless this app is the default SMS app.
	 */
	final synchronized void sendPendingMessages() {
		if(DefaultSmsHelper.isDefaultApp()) {
			// Starts true so that a query with no rows, or with every row skipped, still
			// unregisters the receiver below.
			boolean succeeded = true;
			
			Uri outbox = MessageStore.SmsMessageUri;
			ContentResolver resolver = TApplication.getInstance().getContentResolver();
			Cursor cursor = null;
			if(DeviceProfile.isPantech()) {
				cursor = MmsQueryHelper.query(resolver, outbox, PROJECTION_WITH_SEND_RESULT, null, null, "date ASC");
			} else {
				cursor = MmsQueryHelper.query(resolver, outbox, PROJECTION, null, null, "date ASC");
			}
			
			if(cursor != null) {
				try {
					while(cursor.moveToNext()) {
						String sms = cursor.getString(3);
					    String addresses = cursor.getString(2);
					    int threadId = cursor.getInt(1);
					    // -1 is the retry value handed to canDownload.
					    int retry = -1;
						int status = cursor.getInt(4);
						// A row marked pending (Telephony's STATUS_PENDING, 32) asks for a delivery report.
						boolean convert = status == Telephony.Sms.STATUS_PENDING;
						String sendResults = null;
						if(DeviceProfile.isPantech()) {
							sendResults = cursor.getString(5);
							
							// Skips a row only when both fields are non-empty and results are at
							// least as many as recipients: addresses "a;b" with results "r1,r2" is
							// skipped, with "r1" it is sent.
							if(!TextValidator.isEmpty(sendResults) && !TextValidator.isEmpty(addresses)) {
							
								String sendArray[] = addresses.split(";");
								String recvArray[] = sendResults.split(",");
								// Every recipient already has a result
								if(sendArray.length <= recvArray.length) {
									continue;
								}
							}
						}
					    int messageId = cursor.getInt(0);
						// The row id is appended to MessageStore.MmsMessageUri, and a failure is
						// recorded against this URI.
						Uri uri = ContentUris.withAppendedId(MessageStore.MmsMessageUri, messageId);
						MessageSender sender = new SmsMessageSender(addresses, sendResults, sms, threadId, convert, uri);
						
						try {
							// Pauses 300 ms before each hand-off; the sleep is inside the try, so
							// an interrupt is handled like a send failure.
							Thread.sleep(300L);
							sender.canDownload(retry);
							// The flag stays set until handleSmsSent clears it, and while set it
							// blocks markStaleMessagesFailed and sendQueuedMessages.
							TApplication.getInstance().setAuthInProgress(true);
							succeeded = true;
						} catch (Exception e) {
							TApplication.getInstance().setAuthInProgress(false);
							succeeded = false;
							// Marked with status 5 using the code of the latest start intent, and
							// the user sees a failure toast.
							MessageStore.updateStatus(uri, 5, resultCode);
							AppToast.showToast(R.string.failed_to_send_message, Toast.LENGTH_SHORT);
						}
						// Only one queued message is sent per call
						break;
					}
				} finally {
					cursor.close();
				}
			}
			// After a failed hand-off the receiver registration is left as it was.
			if(succeeded){
				unregisterSmsReceiver();
			}

		}

	}
	/**
	 * Looper of the worker thread started in onCreate, quit in onDestroy.
	 */
	private Looper looper;

    static void handleMessageSent(long rowId) {
    	// Looks up the app's own record whose external id is the provider row id; an unknown id
    	// does nothing.
    	ChatMessage message = MessageDao.getMessageByExternalId(rowId, true, false, false);
		if(message != null) {
			// The standard profile only notifies; the address-based handling below applies to
			// other profiles.
			if(DeviceProfile.isStandard()) {
				ChangeNotifier.notifyConversationChangedIfMigrated(2);
			} else {
				String address = ConversationCache.getInstance().resolveAddress(message.threadId, false);
				if(!TextValidator.isBlank(address)) {
					// The code counts recipients by splitting the cached address on spaces, so no
					// space means a single recipient, who gets a MESSAGE_SENT local broadcast with
					// the app's message id.
					if(!address.contains(" ")) {
						ChangeNotifier.notifyConversationChangedIfMigrated(2);
						Intent intent = new Intent("MESSAGE_SENT");
						intent.putExtra("message_id", message.id);
						LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
					} else {
						if (DeviceProfile.isPantech() == false) {
							// Needs a group id and one matching message per recipient: address "a
							// b c" requires exactly three group messages whose status is not 64,
							// otherwise nothing is notified.
							if (message.groupId <= 0L) {
								return;
							}
							String selection = String.format("%s=%d AND %s=%d AND %s=%d AND %s!=%d", "thread_id", Long.valueOf(message.threadId), "message_type", Integer.valueOf(0), "group_id", Long.valueOf(message.groupId), "status", Integer.valueOf(64));
							ArrayList groupMessages = MessageDao.getMessagesBySelection(selection);
							if (TextValidator.isEmpty(groupMessages) || groupMessages.size() != address.split(" ").length) {
								return;
							}
							// Take the first group message that is no longer pending, else the last one
							Iterator iterator = groupMessages.iterator();
							// Ends on the first message whose status is not 0, or on the last one
							// if all are 0; the guards above ensure the list is not empty.
							do {
								if (!iterator.hasNext()) {
									break;
								}
								message = (ChatMessage) iterator.next();
							} while (message.status == 0);
						} else if (message.status == 64) {
							return;
						}
						// Both group branches refresh the conversation and hand the chosen message
						// to the queued-message notification.
						ChangeNotifier.notifyConversationChangedIfMigrated(2);
						MmsSpamCache.getInstance().addQueued(message);
						MessageNotificationManager.getInstance().showQueuedMessages();
					}
				}
			}
		}
    	
    }

    static long getThreadId(Uri uri) {
    	// Returns -1 when the query returns no cursor or no row, otherwise the thread_id of the
    	// first row.
    	Cursor c = MmsQueryHelper.query(TApplication.getInstance().getContentResolver(), uri, new String[]{"thread_id"}, null, null, null);
    	if(c == null) {
    		return -1L;
    	} else {
    		try {
    			if(!c.moveToFirst()) {
    				return -1L;
    			} else {
    				long threadId = c.getLong(c.getColumnIndex("thread_id"));
    				return threadId;
    			}
    		} finally {
    			c.close();
    		}
    	}
    }

    final Uri insertMessage(Intent intent, SmsMessage[] sms, long timestamp, int errorCode) {
    	Uri uri = null;
    	// Callers must pass at least one element; only the first PDU's class and replace flag
    	// decide the path.
    	SmsMessage message = sms[0];
    	if(message == null) {
    		StatReporter.getInstance().logDevMessage("sms", logTag, "insertMessage sms == nul");
    	} else {
		    	try {
					// Class 0 messages are only logged and not stored, so the result stays null.
					if(message.getMessageClass() == SmsMessage.MessageClass.CLASS_0) {
						StatReporter.getInstance().logDevMessage("sms", logTag, "insertMessage displayClassZeroMessage");
					} else if (message.isReplace()) {
						uri = updateExistingMessage(sms, timestamp, errorCode);
					} else {
						uri = storeMessage(sms, timestamp, errorCode);
					}
				} catch (Exception e) {
					// Any exception from the update or store path falls back to a row built from
					// the intent's body and address extras instead of the PDUs.
					uri = insertSentMessage(intent, sms, errorCode);
					StatReporter.getInstance().logDevMessage("sms", logTag, "insertMessage Exception uri=" + uri + " /e=" + e.toString());
				}
    	}

		return uri;
    }
    
    private Uri updateExistingMessage(SmsMessage[] sms, long timestamp, int errorCode) {
    	SmsMessage message = sms[0];
    	ContentResolver resolver = TApplication.getInstance().getContentResolver();
    	Uri local = SmsInbox.CONTENT_URI;
    	String[] selectionArgs = new String[]{
    			message.getDisplayOriginatingAddress(),
    			Integer.toString(message.getProtocolIdentifier())
    			};
    	// Matches on the sender's display address and protocol identifier; only the first matching
    	// inbox row is replaced.
    	Cursor cursor = MmsQueryHelper.query(resolver, local, ADDRESS_PROTOCOL_PROJECTION, "address = ? AND protocol = ?", selectionArgs, null);
    	if(cursor != null) {
    		try {
    			if(cursor.moveToFirst()) {
    				long messageId = cursor.getLong(0);
    				Uri uri = ContentUris.withAppendedId(MessageStore.MmsMessageUri, messageId);
    				ContentValues values = buildContentValues(message, timestamp);
    				values.put("body", message.getMessageBody());
    				values.put("error_code", Integer.valueOf(errorCode));
    				// The app store is updated first, and the provider row changes only when that
    				// touched at least one row, yet the URI is returned either way.
    				int rows = MessageDao.updateByExternalId(messageId, true, false, false, MmsPartHelper.convertToMessageValues(values, true));
    				if(rows > 0) {
    					MmsQueryHelper.update(resolver, uri, values, null);
    				}

    				return uri;
    			}
    		} finally {
    			cursor.close();
    		}
    	}
    	
    	// No cursor or no matching row means the message is stored as new.
    	return storeMessage(sms, timestamp, errorCode);
    }
    
    private Uri insertSentMessage(Intent intent, SmsMessage[] sms, int errorCode) {
    	
    	ContentValues values = new ContentValues();
    	String body = intent.getStringExtra("body");
    	String address = intent.getStringExtra("address");
    	// Without both a non-empty body extra and a non-empty address extra nothing is stored and
    	// null is returned.
    	if(body != null && !body.isEmpty() && address != null && !address.isEmpty()) {
    	    values.put("address", address);
    	    values.put("date", Long.valueOf(System.currentTimeMillis()));
    	    values.put("read", Integer.valueOf(0));
			values.put("seen", Integer.valueOf(0));
    	    values.put("subject", body);
    	    values.put("reply_path_present", Integer.valueOf(0));
    	    values.put("service_center", "");
    	} else {
    		values = null;
    	}
    	if(values == null) {
    		return null;
    	} else {
    		Uri uri = null;
		    values.put("error_code", Integer.valueOf(errorCode));
		    // The body extra is used once whatever the PDU count, because the loop appends it only
		    // at index 0.
		    if(sms.length == 1) {
		        values.put("body", intent.getStringExtra("body"));
		    } else {
		        StringBuilder builder = new StringBuilder();
		        int length = sms.length;

		        for(int index = 0; index < length; ++index) {
		            if(index == 0) {
		                builder.append(intent.getStringExtra("body"));
		            }
		        }

		        values.put("body", builder.toString());
		    }

		    // values holds no thread_id yet, so this starts null; only the non-blocked branch
		    // assigns it, so the thread-id cache is cleared only on that path.
		    Long threadId = values.getAsLong("thread_id");
		    String address1 = values.getAsString("address");
		    if(TextUtils.isEmpty(address1)) {
		        address1 = "";
		        values.put("address", address1);
		    }

		    ContentResolver resolver = TApplication.getInstance().getContentResolver();
		    device.adjustValues(0, values);
		    long messageId;
		    // Blocked messages go to a spam store: the standard profile writes type 21 into the
		    // app's local spam table, while other profiles let the device provider map the values
		    // and choose its spam inbox URI.
		    if(AddressFilter.isBlocked(address1, (String) values.get("body"), true)) {
		    	if(DeviceProfile.isStandard()) {
			    	values.put("type", Integer.valueOf(21));
			    	values.put("transport_type", Integer.valueOf(0));
				    uri = MmsQueryHelper.insert(resolver, DatabaseUris.localSpamSmsUri, values);
		    	} else {
		    		device.mapValues(0, values);
		    		uri = MmsQueryHelper.insert(resolver, device.appendId(0, SmsInbox.CONTENT_URI), values);
		    	}

		        if(uri != null) {
		            messageId = MmsPartHelper.parseIdFromUri(uri);
		            ContentValues buffer1 = MmsPartHelper.buildSmsMessageValues(messageId, true);
		            ContentValues messageValues = MmsPartHelper.convertToMessageValues(values, true);
		            buffer1.putAll(messageValues);
		            // Mirrored into MessageCache with box 11 and status 0, whereas the normal path
		            // below uses box 0.
		            buffer1.put("box", Integer.valueOf(11));
		            buffer1.put("status", Integer.valueOf(0));
		            MessageCache.getInstance().insertMessage(buffer1, true);
		        }
		    } else {
			    try {
				    threadId = ThreadIdHelper.getThreadId(address1);
			    } catch (Exception e) {
				    // uri is still null here, so a thread-id failure returns null.
				    return uri;
			    }
			    
		        values.put("thread_id", threadId);
		        uri = MmsQueryHelper.insert(resolver, SmsInbox.CONTENT_URI, values);
		        if(uri != null) {
		            messageId = MmsPartHelper.parseIdFromUri(uri);
		            ContentValues buffer = MmsPartHelper.convertToMessageValues(values, true);
		            ContentValues messageValues = MmsPartHelper.buildSmsMessageValues(messageId, false);
		            buffer.putAll(messageValues);
		            buffer.put("box", Integer.valueOf(0));
		            MessageCache.getInstance().insertMessage(buffer, true);
		        }
		    }
		    
		    if(threadId != null) {
		        MmsQueryHelper.delete(resolver, ThreadIdHelper.THREAD_ID_CONTENT_URI, (String)null);
		    }
		    
		    return uri;
    	}
    }

    private Uri storeMessage(SmsMessage[] sms, long timestamp, int errorCode) {
        // Build the ContentValues for the message.
    	
    	SmsMessage message = sms[0];
        ContentValues values = buildContentValues(message, timestamp);
        values.put("error_code", Integer.valueOf(errorCode));
        
        // A multi-part message is rebuilt by concatenating each PDU's body in order: parts "Hel"
        // and "lo" give "Hello".
        if (sms.length == 1) {
        	if(DeviceProfile.isPantech() == true) {
        		values.put("body", message.getDisplayMessageBody());
        	} else {
        		values.put("body", message.getDisplayMessageBody());
        	}
        } else {
            StringBuilder messageBody = new StringBuilder();
            for (SmsMessage m : sms) {
            	messageBody.append(m.getDisplayMessageBody());
            }
            values.put("body", messageBody.toString());
        }
        
        Long threadId = values.getAsLong("thread_id");
        String address = values.getAsString("address");
        // A missing sender address becomes an empty string so the block check and the length
        // checks below get a non-null value.
        if (TextUtils.isEmpty(address)) {
            address = "";
            values.put("address", address);
        }
        
        StatReporter.getInstance().logDevMessage("sms", logTag, " storeMessage address=" + address + "/" + values.get("body"));
        ContentResolver resolver = TApplication.getInstance().getContentResolver();
        // Adjusted before either insert, so both the spam row and the inbox row carry the device's
        // changes.
        device.adjustValues(0, values);
        Uri uri = null;
        
        // Store the message as spam if its address or body is blocked.
        if (AddressFilter.isBlocked(address, (String) values.get("body"), true)) {
        	if(DeviceProfile.isStandard()) {
        		values.put("type", Integer.valueOf(21));
        		values.put("transport_type", Integer.valueOf(0));
        		uri = MmsQueryHelper.insert(resolver, DatabaseUris.localSpamSmsUri, values);
        		StatReporter.getInstance().logDevMessage("sms", logTag, "insert sms TDBConst.LOCAL_SPAM_SMS_URI=" + uri);
        	} else {
	    		device.mapValues(0, values);
				// An empty sender address is replaced by the device provider's describeDevice()
				// value before the spam insert.
				if(address.length() == 0) {
					values.put("address", ProviderFactory.createProvider().describeDevice());
				}
	    		uri = MmsQueryHelper.insert(resolver, device.appendId(0, SmsInbox.CONTENT_URI), values);
        		StatReporter.getInstance().logDevMessage("sms", logTag, "insert sms Device.getSpamContentUri(Device.MESSAGE_TYPE_SMS, Sms.Inbox.CONTENT_URI)=" + uri);
        	}
        	if(uri != null) {
        		long messageId = MmsPartHelper.parseIdFromUri(uri);
        		ContentValues buffer1 = MmsPartHelper.buildSmsMessageValues(messageId, true);
			    // The spam mirror uses the three-argument convertToMessageValues and also sets
			    // send to 0.
			    ContentValues messageValues = MmsPartHelper.convertToMessageValues(values, true, true);
			    buffer1.putAll(messageValues);
			    buffer1.put("box", Integer.valueOf(11));
			    buffer1.put("status", Integer.valueOf(0));
			    buffer1.put("send", Integer.valueOf(0));
			    long localId = MessageCache.getInstance().insertMessage(buffer1, true);
				StatReporter.getInstance().logDevMessage("sms", logTag, "insert sms localId)=" + localId);
        	} else {
	        	StatReporter.getInstance().logDevMessage("sms", logTag, "storeMessage  isSpamMessage OEM DB write fail");
        	}
        } else {
            // Make sure we have a thread id
            if (threadId == null || threadId == 0) {
            	try {
                    if (address.length() == 0) {
                    	address = ProviderFactory.createProvider().describeDevice();
            			values.put("address", address);
                    }
                    threadId = ThreadIdHelper.getThreadId(address);
					ConversationCache.getInstance().updateAddress(threadId, address);
            	}catch (Exception e) {
            		StatReporter.getInstance().logDevMessage("sms", logTag, "storeMessage normalMessage Exception e=" + e);
					// Returning here skips the thread-id cache clearing and the change
					// notification.
					return null;
                }
                values.put("thread_id", threadId);
            }
            StatReporter.getInstance().logDevMessage("sms", logTag, "insert sms to OEM db Start");
            uri = MmsQueryHelper.insert(resolver, SmsInbox.CONTENT_URI, values);
            StatReporter.getInstance().logDevMessage("sms", logTag, "insert sms to OEM db End" + uri);
            if(uri != null) {
            	long messageId = MmsPartHelper.parseIdFromUri(uri);
            	ContentValues buffer = MmsPartHelper.convertToMessageValues(values, true);
            	ContentValues messageValues = MmsPartHelper.buildSmsMessageValues(messageId, false);
            	buffer.putAll(messageValues);
            	buffer.put("box", Integer.valueOf(0));
            	buffer.put("status", Integer.valueOf(0));
            	buffer.put("send", Integer.valueOf(0));
            	buffer.put("categorized", 0);
            	// The normal path inserts through MessageDao rather than MessageCache, with
            	// categorized set to 0.
            	long localId = MessageDao.insertMessage2(buffer, false);
            	StatReporter.getInstance().logDevMessage("sms", logTag, "insert sms message local db localId=" + localId);
            	// Only a positive local id starts the two updaters, each on its own new thread
            	// with this service and the local id.
            	if(localId > 0L) {
            		new Thread(new TextContentUpdater(this, localId, buffer)).start();
            		new Thread(new ThreadUpdater(this, localId)).start();
            	}
            } else {
        		StatReporter.getInstance().logDevMessage("sms", logTag, "storeMessage normalMessage OEM DB write fail");
            }
        }
        
        if (threadId != null) {
            // Delete cached thread IDs when new messages are added.
			MmsQueryHelper.delete(resolver, ThreadIdHelper.THREAD_ID_CONTENT_URI, (String)null);
        }
        
		// Runs on the spam and normal paths alike, even when the provider insert returned null.
		ChangeNotifier.notifyConversationChanged();

        return uri;
    }

    /**
     * Helper method to build the content values for a sms message.
     */
    private static ContentValues buildContentValues(SmsMessage sms, long timestamp) {
        ContentValues values = new ContentValues();

        // The address key is left out when the PDU has none, and storeMessage then fills it with
        // an empty string.
        if (sms.getDisplayOriginatingAddress() != null) {
			values.put("address", sms.getDisplayOriginatingAddress());
        }
        values.put("date", Long.valueOf(timestamp));
        values.put("protocol", Integer.valueOf(sms.getProtocolIdentifier()));
		values.put("read", Integer.valueOf(0));
		values.put("seen", Integer.valueOf(0));
		// subject is written only when the pseudo-subject is non-empty.
		if(sms.getPseudoSubject().length() > 0) {
			values.put("subject", sms.getPseudoSubject());
		}

        // Stored as 1 or 0 rather than as a boolean.
        int reply_path_present = sms.isReplyPathPresent() ? 1 : 0;
		values.put("reply_path_present", reply_path_present);
		values.put("service_center", sms.getServiceCenterAddress());

        return values;
    }

    static void unregisterSmsReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored so this can be called whether or not handleSmsSent
        // registered it.
        try {
            TApplication.getInstance().unregisterReceiver(SmsReceiver.getReceiver());
        } catch (IllegalArgumentException ignored) {
            ;
        }

    }

	static void handleSmsSent(SmsService service, Intent intent, int errorCode) {
		Uri data = intent.getData();
		// Clears the flag sendPendingMessages set, letting the next send and the stale-marking run
		// again.
		TApplication.getInstance().setAuthInProgress(false);
		boolean sendNext = intent.getBooleanExtra("SendNextMsg", false);
		String[] addresses = null;
		boolean allResultsReceived = false;
		Cursor cursor;
		// When DeviceProfile.isPantech() is true, the row's recipients and x_send_result are read
		// to see whether every recipient has reported; otherwise allResultsReceived stays false
		// and addresses stays null.
		if(DeviceProfile.isPantech() && (cursor = MmsQueryHelper.query(data, null, null, null, null)) != null) {
			try {
				if(cursor.moveToFirst()) {
					addresses = cursor.getString(cursor.getColumnIndex("address")).split(";");
					int columnIndex = cursor.getColumnIndex("x_send_result");
					if(columnIndex > 0) {
						String sendResults = cursor.getString(columnIndex);
						// Example: address "a;b;c" with results "r1,r2" gives 3 recipients and 2
						// results, so not all are received; a blank result string counts as 0.
						int resultCount = TextValidator.isBlank(sendResults) ? 0 : sendResults.split(",").length;
						allResultsReceived = addresses.length == resultCount;
					}
				}
			} finally {
				cursor.close();
			}
		}
		// resultCode came from the "result" extra of the latest start intent; -1 is
		// Activity.RESULT_OK.
		if(service.resultCode == -1) {
			// Sent successfully
			if(DeviceProfile.isPantech()) {
				if(allResultsReceived) {
					// Status 2 marks the row sent; call log entries, one per recipient, are queued
					// only when that status update reports success.
					if(MessageStore.updateStatus(data, 2, errorCode)) {
						for(String address : addresses) {
							CallLogManager.getInstance().queueInsert(data, address, 4, null);
						}
					}
					ContentValues values = new ContentValues();
					values.put("x_extra_boxtype", Integer.valueOf(2));
					MmsQueryHelper.update(data, values, null);
				}
			} else {
				MessageStore.updateStatus(data, 2, errorCode);
				CallLogManager.getInstance().queueInsert(data, null, 4, null);
			}
			// SendNextMsg chains the next stored message after this result, on success and on
			// failure alike.
			if(sendNext) {
				service.sendPendingMessages();
			}
		} else if(service.resultCode != 2 && service.resultCode != 4
				&& (service.resultCode != 0 || service.pendingUris.contains(data))) {
			// Sending failed
			if(DeviceProfile.isPantech()) {
				// Codes 2 and 4 never reach this branch, and 0 does only for a URI already queued
				// once: a first 0 for U adds U to pendingUris below, a second 0 for U lands here.
				if(allResultsReceived) {
					ContentValues values = new ContentValues();
					values.put("x_extra_boxtype", Integer.valueOf(5));
					MmsQueryHelper.update(data, values, null);
					MessageStore.updateStatus(data, 5, errorCode);
					AppToast.showToast(R.string.failed_to_send_message, Toast.LENGTH_SHORT);
				}
			} else {
				MessageStore.updateStatus(data, 5, errorCode);
				AppToast.showToast(R.string.failed_to_send_message, Toast.LENGTH_SHORT);
			}
			if(sendNext) {
				service.sendPendingMessages();
			}
		} else {
			// Radio off or no service: queue the message and retry once the service state changes
			if(service.resultCode == 0) {
				// Only code 0 is remembered, so 0 is retried once while 2 and 4 go back to the
				// queue on every result.
				service.pendingUris.add(data);
			}
			// Unregistering first avoids a second registration; the receiver is then registered
			// again for service-state broadcasts only.
			unregisterSmsReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.SERVICE_STATE");
			TApplication.getInstance().registerReceiver(SmsReceiver.getReceiver(), filter);
			if(DeviceProfile.isPantech()) {
				StringBuilder builder = new StringBuilder();
				if(addresses != null) {
					// Writes every recipient but the last, comma-joined: [a, b, c] becomes "a,b";
					// with one recipient or no row the value is empty.
					for(int index = 0; index < addresses.length - 1; index++) {
						if(index > 0) {
							builder.append(",");
						}
						builder.append(addresses[index]);
					}
				}
				ContentValues values = new ContentValues();
				values.put("x_send_result", builder.toString());
				MmsQueryHelper.update(TApplication.getInstance().getContentResolver(), data, values, null);
				if(allResultsReceived) {
					// Status 6 marks the row queued, on this profile only once all results are in.
					MessageStore.updateStatus(data, 6, errorCode);
				}
			} else {
				MessageStore.updateStatus(data, 6, errorCode);
			}
		}
		// The id parsed from data, combined with MmsMessageUri, forms the key that MmsSpamCache is
		// checked with.
		long messageId = MmsPartHelper.parseIdFromUri(data);
		String messageUri = ContentUris.withAppendedId(MessageStore.MmsMessageUri, messageId).toString();
		// Recently sent messages tracked by MmsSpamCache get their result through
		// SendResultHandler, with success meaning resultCode -1; the rest go through
		// handleMessageSent.
		if(MmsSpamCache.getInstance().isRecentSms(messageUri)) {
			SendResultHandler.onSendResult(messageId, messageUri, true, service.resultCode == -1);
			ChangeNotifier.notifyConversationChanged();
		} else {
			handleMessageSent(messageId);
		}
	}

	static void handleSmsReceived(SmsService service, Intent intent, int errorCode) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		// Each element of the pdus extra must be a byte array, and the message count equals the
		// array length.
		byte[][] pduBytes = new byte[pdus.length][];
		for(int index = 0; index < pdus.length; index++) {
			pduBytes[index] = (byte[]) pdus[index];
		}
		byte[][] pduCopies = new byte[pduBytes.length][];
		int count = pduCopies.length;
		SmsMessage[] messages = new SmsMessage[count];
		for(int index = 0; index < count; index++) {
			pduCopies[index] = pduBytes[index];
			messages[index] = SmsMessage.createFromPdu(pduCopies[index]);
		}
		// An empty PDU array or a null first message is only logged, since insertMessage needs
		// messages[0].
		if(count != 0 && messages[0] != null) {
			if(messages[0].getDisplayOriginatingAddress() != null) {
				String displayOriginatingAddress = messages[0].getDisplayOriginatingAddress();
				StatReporter.getInstance().logDevMessage("sms", logTag, "handleSmsReceived address= " + displayOriginatingAddress + "/body=" + messages[0].getDisplayMessageBody());
				IncomingAddressTracker.getInstance().onReceived(displayOriginatingAddress);
			} else {
				StatReporter.getInstance().logDevMessage("sms", logTag, "handleSmsReceived address= null,  body=" + messages[0].getDisplayMessageBody());
			}
			DeviceProvider provider = ProviderFactory.createProvider();
			SmsMessage message = messages[0];
			// The first PDU's timestamp is passed through adjustTime before it is stored as the
			// date.
			Uri uri = service.insertMessage(intent, messages, TApplication.getInstance().adjustTime(message.getTimestampMillis()), errorCode);
			// Spam is told apart by the stored URI: the standard profile checks for a first path
			// segment "local_spam", other profiles ask the provider; spam rows get no
			// notification, call log entry or change event.
			if(uri == null) {
				StatReporter.getInstance().logDevMessage("sms", logTag, "handleSmsReceivedProcess messageUri == null ");
			} else if(DeviceProfile.isStandard() ? !uri.getPathSegments().get(0).equals("local_spam")
					: !provider.hasUriType(0, uri)) {
				// Not stored as spam
				if(!BlockListManager.getInstance().isBlocked(message.getDisplayOriginatingAddress())) {
					// BlockListManager only suppresses the notification; the call log entry and
					// the change event still run.
					MessageNotificationManager.getInstance().onMessageReceived(getThreadId(uri));
				}
				CallLogManager.getInstance().queueInsert(uri, message.getDisplayOriginatingAddress(), 1, null);
				ChangeNotifier.notifyConversationChangedIfMigrated(1);
			}
		} else {
			StatReporter.getInstance().logDevMessage("sms", logTag, "handleSmsReceived msgs == null action-" + intent.getAction());
		}
	}
}
