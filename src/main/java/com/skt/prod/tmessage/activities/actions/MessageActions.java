/*
 * Static UI-side actions on messages and contacts: placing calls, opening mail or conversations,
 * resending, restoring to the inbox, registering spam, adding contacts and locking messages. Most
 * write paths first update the local message table (MessageDao or MessageCache) and only on
 * success mirror the change into a provider through MmsQueryHelper. Before that write, a
 * DeviceProvider from ProviderFactory reshapes the ContentValues. Sending is triggered afterwards
 * by a broadcast to SmsReceiver or by starting TransactionService with a message uri. Bulk
 * operations are handed to task classes that report through a LoadCallback, while dialogs delegate
 * the follow-up work to listener objects. The only static state is a set of contact-picker
 * activity names, a text field and two name arrays.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.MmsOutboxUris;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.PendingMessages;
import com.skt.prod.oma.SmsInbox;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.mms.util.PduStore;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.pdu.AddressCodec;
import com.skt.prod.oma.mms.pdu.AddressRecord;
import com.skt.prod.oma.mms.pdu.EncodedAddress;
import com.skt.prod.oma.mms.transaction.SmsReceiver;
import com.skt.prod.oma.mms.transaction.TransactionService;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.oma.oem.util.OemHelper;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.LoadCallback;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.ContactPickerItem;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.model.Recipient;
import com.skt.prod.tmessage.storage.SeparatorConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MessageActions {
	public final static void dialNumber(Activity context, String recipient) {
		// An invalid number never reaches the dialer; the user gets the no-phone-number toast
		// instead.
		if (TextValidator.isValidPhoneNumber(recipient)) {
			// The number is percent-encoded before building the tel uri. For example "+82 10"
			// becomes "tel:%2B82%2010", so a plus sign or space can't break the uri.
			Uri uri = Uri.parse("tel:" + Uri.encode(recipient));
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			try {
				// ACTION_CALL places the call directly rather than opening the dialer, so the
				// caller's app must hold call permission.
				context.startActivity(intent);
				
			} catch (ActivityNotFoundException e) {
				AppToast.showToast(R.string.unsupported_intent, Toast.LENGTH_SHORT);
			}
		} else {
			AppToast.showToast(R.string.no_phone_number, Toast.LENGTH_SHORT);
		}
	}
	
	public final static void sendEmail(Activity context, String email) {
		try {
			Intent mailToEmail = new Intent(Intent.ACTION_VIEW);
			mailToEmail.setData(Uri.fromParts("mailto", email, null));
			// NEW_TASK opens the mail app in its own task instead of stacking it on this activity.
			mailToEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mailToEmail);
			
		} catch (ActivityNotFoundException e) {
			AppToast.showToast(R.string.unsupported_intent, Toast.LENGTH_SHORT);
			
		} catch (Exception e) {
		}
	}
	
	public final static void openConversation(Activity context, String addresses) {
		if (TextValidator.isValidPhoneNumber(addresses) ||
				TextValidator.isValidEmail(addresses)) {
			ConversationCache cache = ConversationCache.getInstance();
			// A thread id of -1 means no conversation matches the semicolon-separated addresses.
			long threadId = cache.getThreadIdFromAddresses(addresses, ";", false);
			if (threadId != -1) {
				MessageCache msgCache = MessageCache.getInstance();
				ConversationItem conversation = msgCache.findMessage(threadId);
				// A thread id alone is not enough; the conversation must also be in MessageCache
				// before it is opened with its id and mode 6.
				if (conversation != null) {
					TMessagesActivity.launchConversation(context, threadId, addresses, 1000, 6);
					return;
				}
			}
			// With no cached thread, an address already known as a sync recipient opens a
			// conversation with id -1 and mode 5; otherwise a new-message screen is started with
			// the address filled in.
			boolean exists = isSavedContact(addresses);
			if (exists) {
				TMessagesActivity.launchConversation(context, -1, addresses, 1000, 5);
				
			} else {
				NewMessageActivity.startWithRecipient(context, addresses);
			}
			
		} else {
			AppToast.showToast(R.string.no_phone_number, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Returns true only when both the local row and the provider row were updated. Incoming
	 * messages are passed to sendMessage instead.
	 */
	public final static boolean resendMessage(ChatMessage message) {
		boolean result = false;
		if (message != null) {
			if (message.isOutgoing()) {
				result = false;
				if (message != null) {
					long threadId = message.threadId;
					String recipients = ConversationCache.getInstance().
							getRecipientIds(threadId, true);
					if (!TextValidator.isBlank(recipients)) {
						DeviceProvider provider = ProviderFactory.createProvider();
						long timestamp = System.currentTimeMillis();
						ContentValues messageValues = new ContentValues();
						// Local row: box 1 and status 64 re-queue the message with a fresh
						// millisecond timestamp.
						messageValues.put("timestamp", timestamp);
						messageValues.put("box", 1);
						messageValues.put("status", 64);
						ContentValues headerValues = new ContentValues();
						headerValues.put("date", timestamp);
						// Provider header: type 6 and error code 0 clear the failure. The provider
						// then converts and strips keys to fit its own columns.
						headerValues.put("type", 6);
						headerValues.put("error_code", 0);
						provider.convertValues(6, headerValues);
						provider.removeValues(headerValues);
						// Messages to several recipients are updated by group id
						boolean isSMS = true;
						// A space in the recipient ids is taken to mean several recipients. The
						// group path is used only when both DeviceProfile checks are false; on
						// those profiles every message goes through the single-row path.
						if (recipients.contains(" ") && 
								!DeviceProfile.isStandard() && !DeviceProfile.isPantech()) {
							isSMS = false;
						}
						if (isSMS) {
							// The provider row is touched only if the local row changed, so a
							// missing local row leaves the provider untouched and returns false.
							int updated = MessageDao.updateMessage(message.id, messageValues);
							if (updated > 0) {
								result = false;
								updated = MmsQueryHelper.update(message.getUri(), 
										headerValues, null);
								if (updated > 0) {
									result = true;
								}
							}
						} else {
							int updated = MessageDao.updateByGroupId(message.groupId, 
									messageValues);
							if (updated > 0) {
								result = false;
								// Selects every provider row in the group whose type is 5. For
								// group 42 the selection is "group_id =  42 AND type = 5".
								String selection = String.format("group_id =  %d AND %s = %d", 
										message.groupId, "type", 5);
								updated = MmsQueryHelper.update(MessageStore.MmsMessageUri, headerValues, 
										selection);
								if (updated > 0) {
									result = true;
								}
							}
						}
						if (result) {
							TApplication app = TApplication.getInstance();
							// The SEND_MESSAGE broadcast is sent only after a successful update,
							// so SmsReceiver never sees a resend that failed to persist.
							Intent intent = new Intent("com.android.mms.transaction.SEND_MESSAGE", null,
									app, SmsReceiver.class);
							app.sendBroadcast(intent);
						}
					}
				}
				
			} else {
				result = sendMessage(message);
			}
		}
		return result;
	}
	
	/**
	 * Re-queues a message, records it in the pending-protocol table, and starts TransactionService
	 * for its uri. Returns true for any non-null message, whatever the individual updates
	 * returned.
	 */
	private static boolean sendMessage(ChatMessage message) {
		boolean result = false;
		if (message != null) {
			DeviceProvider provider = ProviderFactory.createProvider();
			// The provider stores seconds and the local model stores milliseconds. With 12345 ms,
			// timestamp is 12 and the message gets 12000, so sub-second precision is dropped in
			// both.
			long timestamp = System.currentTimeMillis() / 1000;
			message.setTimestamp(timestamp * 1000);
			message.box = 1;
			message.status = 64;
			ContentValues messageValues = message.toContentValues();
			int updated = MessageDao.updateMessage(message.id, messageValues);
			// Update timestamp
			messageValues = new ContentValues();
			if (updated > 0) {
				// The values are cleared and refilled here, so only the date in seconds is written
				// to the provider row.
				provider.removeValues(messageValues);
				messageValues.put("date", timestamp);
				MmsQueryHelper.update(message.getUri(), messageValues, null);
			}
			// Update db
			Uri pendingMessageUri = PendingMessages.PendingProtocolUri;
			String where = "msg_id=" + message.messageId;
			messageValues.clear();
			provider.clearValues(messageValues);
			// First tries to update an existing pending row for this msg_id; only when no row
			// matched is a new one inserted.
			updated = MmsQueryHelper.update(pendingMessageUri, 
					messageValues, where);
			if (updated == 0) {
				ContentValues values = new ContentValues();
				// A fresh pending entry starts with retry index, due time and both error fields at
				// zero.
				values.put("proto_type", 1);
				values.put("msg_id", message.messageId);
				values.put("msg_type", 128);
				values.put("err_type", 0);
				values.put("err_code", 0);
				values.put("retry_index", 0);
				values.put("due_time", 0);
				try {
					ContentResolver resolver = TApplication.getInstance().
							getContentResolver();
					MmsQueryHelper.insert(resolver,
							PendingMessages.PendingProtocolUri, values);
				} catch (Exception e) {
					// If the insert throws, the service is started with the SMS uri built from the
					// external id, in addition to the start below.
					final Uri uri = ContentUris.withAppendedId(
							MmsUris.SmsUri, message.externalId);
					final Intent intent = new Intent(
							TApplication.getInstance(), 
							TransactionService.class);
					intent.setPackage("com.skt.prod.tmessage");
					intent.putExtra("uri", uri.toString());
					intent.putExtra("type", 2);
					TApplication.getInstance().startService(intent);
				}
			}
			// The provider thread id is set from the message before the service is started for the
			// message uri.
			Long messageId = ContentUris.parseId(message.getUri());
			PduStore.setThreadId(messageId, message.threadId);
			final Intent intent = new Intent(
					TApplication.getInstance(), 
					TransactionService.class);
			intent.setPackage("com.skt.prod.tmessage");
			intent.putExtra("uri", message.getUri().toString());
			intent.putExtra("type", 2);
			TApplication.getInstance().startService(intent);
			
			MmsSpamCache cache = MmsSpamCache.getInstance();
			// The uri is recorded with the same second-truncated time in milliseconds that was
			// written to the message.
			cache.rememberRecentSms(message.getUri().toString(), 
					timestamp * 1000);
			
			result = true;
		}
		return result;
	}
	
	/**
	 * Blank input and unknown-sender values are rejected. A recipient containing any entry of
	 * SeparatorConstants.SEPARATORS is accepted at once. Anything else must be a valid phone
	 * number or email.
	 */
	public final static boolean isRecipientValid(String recipient) {
		boolean result = !TextValidator.isBlank(recipient);
		if (result) {
			boolean unknown = PhoneNumberFormatter.isUnknownSender(recipient);
			result = !unknown;
			if (result) {
				boolean contains = containsBlockedWord(recipient);
				result = contains;
				if (!result) {
					result = TextValidator.isValidPhoneNumber(recipient) ||
							TextValidator.isValidEmail(recipient);
				}
			}
		}
		return result;
	}
	
	public final static void markAsSpam(Activity context, String phoneNumber) {
		if (TextValidator.isValidPhoneNumber(phoneNumber)) {
			// An already blocked number only gets a toast; no dialog is shown.
			boolean isSpam = NumberValidator.isBlocked(phoneNumber);
			if (!isSpam) {
				long threadId = -1;
				boolean hasLocked = false;
				ConversationCache cache = ConversationCache.getInstance();
				// Thread lookup uses a comma separator and returns -1 when none exists, in which
				// case the dialog still opens with threadId -1.
				threadId = cache.resolveThreadId(phoneNumber, ",", false, true);
				if (threadId > -1) {
					MessageCache msgCache = MessageCache.getInstance();
					ConversationItem conversation = 
							msgCache.findMessage(threadId);
					if (conversation != null) {
						// A cached conversation whose error code is above zero switches the
						// message to the variant that mentions unlocked messages.
						hasLocked = conversation.errorCode > 0;
					}
				}
				int resId = R.string.remove_previous_messages;
				if (hasLocked) {
					resId = R.string.remove_previous_unlocked_messages;
				}
				// The title reads "block" on Nougat and later and "spam" before that.
				int titleResId = AppUtils.isNougatOrLater() ? 
						R.string.register_block_number : R.string.register_spam_number;
				BaseDialog dialog = new BaseDialog(
						context, 
						R.string.register_as_spam_number,
						titleResId, 
						resId);
				dialog.setCheckBoxChecked();
				// The real work happens in MarkSpamClickListener when the user confirms; it gets
				// the thread id found here.
				dialog.listener = 
						new MarkSpamClickListener(
								context, dialog, threadId, phoneNumber);
				dialog.setOkText(R.string.yes);
				dialog.setCancelText(R.string.no);
				dialog.show();
			} else {
				AppToast.showToast(R.string.toast_msg_already_exist_as_a_spam_number, 
						Toast.LENGTH_SHORT);
			}
		} else {
			AppToast.showToast(R.string.no_phone_number, Toast.LENGTH_SHORT);
		}	
	}
	
	public final static void unmarkAsSpam(Context context, String phoneNumber) {
		if (TextValidator.isValidPhoneNumber(phoneNumber)) {
			// Only a number that is currently blocked can be unregistered; others get the not-spam
			// toast.
			boolean isSpam = NumberValidator.isBlocked(phoneNumber);
			if (isSpam) {
				BaseDialog dialog = new BaseDialog(
						context, 
						R.string.unregister_as_spam_number,
						R.string.unregister_spam_number);
				dialog.setCheckBoxChecked();
				dialog.setOkText(R.string.yes);
				dialog.setCancelText(R.string.no);
				// The listener receives only the number; no thread id is looked up on this path.
				dialog.listener = new UnmarkSpamClickListener(
						context, phoneNumber);
				dialog.show();
			} else {
				AppToast.showToast(R.string.toast_msg_already_exist_as_a_not_spam_number, 
						Toast.LENGTH_SHORT);
			}
		} else {
			AppToast.showToast(R.string.no_phone_number, Toast.LENGTH_SHORT);
		}
	}
	public final static void runAfterSpamCheck(Activity context, 
			String recipient, Runnable creating) {
		// Without default-app status nothing is released and creating is not run here; only the
		// request is made.
		boolean isDefault = DefaultSmsHelper.isDefaultApp();
		if (isDefault) {
			ArrayList<String> recipients = new ArrayList<String>();
			recipients.add(recipient);
			ArrayList<Long> threadIds = new ArrayList<Long>();
			ConversationCache cache = ConversationCache.getInstance();
			// A null separator is passed because the list holds a single recipient.
			long threadId = cache.getThreadIdFromAddresses(recipient, null, true);
			// Only a positive thread id is added, so an unknown recipient is released with an empty
			// thread list.
			if (threadId > 0) {
				threadIds.add(threadId);
			}
			// The recipient is marked not spam before the thread is. The listener
			// gets creating to run afterwards.
			BlockListManager.getInstance().addBlocked(recipients);
			// RunnableCallback wraps creating so it runs when the block manager reports back, not
			// at this point.
			BlockListManager.getInstance().setBlocked(threadIds, false, new RunnableCallback(creating));
		} else {
			DefaultSmsHelper.requestDefaultApp(context);
		}
	}
	
	private static String cachedText = "";
	private static final String[] contactSelectionActivities = {
		"com.android.contacts.activities.ContactSelectionActivity",
		"com.samsung.android.contacts.activities.ContactSelectionActivity"
	};
	/**
	 * Set built from the picker names so addContact can test membership per resolved activity.
	 */
	private static final Set contactSelectionActivitySet 
			= new HashSet(Arrays.asList(contactSelectionActivities));
	private static final String[] insertContactActivities = {
		"com.android.contacts.activities.InsertOrEditActivity",
		"com.android.contacts.activities.InsertContactActivity"
	};
	
	/**
	 * Blank addresses are ignored. If a recognised contact-selection activity can handle
	 * insert-or-edit, a two-option dialog (new or existing contact) is shown; otherwise the
	 * contacts app is launched directly.
	 */
	public static final void addContact(Activity context, String name, String address) {
		if (!TextValidator.isBlank(address)) {
			boolean unsupported = true;
			
			final Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType("vnd.android.cursor.item/contact");
			final PackageManager pm = AppServices.INSTANCE.getPackageManager();
			// Every activity that resolves the insert-or-edit intent is checked against the known
			// picker names.
			final List<ResolveInfo> lri = pm.queryIntentActivities(intent, 0);
			Iterator<ResolveInfo> iri = lri.iterator();
			while (iri.hasNext()) {
				ResolveInfo ri = iri.next();		
				// Since && binds tighter than ||, this is true when the package is either contacts
				// package and the class name is in the set.
				if ("com.android.contacts".equals(ri.activityInfo.packageName) &&
					contactSelectionActivitySet.contains(ri.activityInfo.name) ||
					"com.samsung.android.contacts".equals(ri.activityInfo.packageName) &&
					contactSelectionActivitySet.contains(ri.activityInfo.name))
							{
					unsupported = false;
					break;
				}
			}
			
			if (unsupported) {
				// Direct path: the address goes into the phone, email or notes extra depending on
				// its form, so an address that is neither still reaches the editor.
				Intent _intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				_intent.setType("vnd.android.cursor.item/contact");
				if (TextValidator.isValidPhoneNumber(address)) {
					_intent.putExtra("phone", address);
					
				} else if (TextValidator.isValidEmail(address)) {
					_intent.putExtra("email", address);
					
				} else {
					_intent.putExtra("notes", address);
				}
				// The name is added only when it differs from the address and the DeviceProfile
				// check is false. A name equal to the address would add nothing.
				if (!DeviceProfile.isPantech() && name != null && !name.equals(address)) {
					_intent.putExtra("name", name);
				}
				try {
					// Request code 10 is shared by all three contact launches, so the activity
					// result can't tell them apart.
					context.startActivityForResult(_intent, 10);
					
				} catch (ActivityNotFoundException e) {
					AppToast.showToast(R.string.unsupported_intent, 
							Toast.LENGTH_SHORT);
				}
				return;
			}
			
			ConfirmDialog dlg = new ConfirmDialog(context);
			// The dialog takes the current screen orientation before it is laid out.
			int orientation = TApplication.getInstance().getResources().getConfiguration().orientation;
			dlg.setOrientation(orientation);
			dlg.setTitle(R.string.add_contact);
			
			// The first item, "add new contact", is created with true and the second, "edit
			// contact", with false.
			dlg.mItems.add(new ContactPickerItem(dlg, R.string.add_new_contact, true));
			dlg.adapter.notifyDataSetChanged();
			dlg.mItems.add(new ContactPickerItem(dlg, R.string.edit_contact, false));
			
			dlg.adapter.notifyDataSetChanged();
			dlg.adapter.notifyDataSetChanged();
			dlg.setChoiceMode(ConfirmDialog.SINGLE_CHOICE);
			// AddContactDialogListener gets the address and name to act on the chosen option.
			dlg.setOnConfirmListener(new AddContactDialogListener(context, address, name));
			dlg.show();
		}
	}
	
	/**
	 * Opens a blank contact-creation screen (ACTION_INSERT with a directory type) prefilled with
	 * the address and, if it differs, the name. A null context does nothing.
	 */
	static void insertContact(Activity context, String name, String address) {
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/contact");
			if (TextValidator.isValidPhoneNumber(address)) {
				intent.putExtra("phone", address);
			
			} else if (TextValidator.isValidEmail(address)) {
				intent.putExtra("email", address);
			
			} else {
				intent.putExtra("notes", address);
			}
			if (name != null && !name.equals(address)) {
				intent.putExtra("name", name);
			}
			try {
				context.startActivityForResult(intent, 10);
				
			} catch (ActivityNotFoundException e) {
				AppToast.showToast(R.string.unsupported_intent, 
						Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Opens the insert-or-edit chooser with only the address; unlike insertContact no name extra
	 * is passed.
	 */
	static final void setSelectedAddress(Activity context, String path) {
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType("vnd.android.cursor.item/contact");
		if (TextValidator.isValidPhoneNumber(path)) {
			intent.putExtra("phone", path);
		
		} else if (TextValidator.isValidEmail(path)) {
			intent.putExtra("email", path);
		
		} else {
			intent.putExtra("notes", path);
		}
		try {
			context.startActivityForResult(intent, 10);
			
		} catch(ActivityNotFoundException e) {
			AppToast.showToast(R.string.unsupported_intent, 
					Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Moves a message back to the inbox. Returns 1 when the local update and the follow-up step
	 * both succeeded, else 0.
	 */
	public static int restoreToInbox(ChatMessage message) {
		int result = 0;
		ContentValues values = new ContentValues();
		values.put("box", 0);
		// A missing thread id (zero or negative) is resolved from the address and written, so the
		// restored row joins a thread.
		if (message.threadId <= 0) {
			message.threadId = ThreadIdHelper.getThreadId(
					message.address);
			values.put("thread_id", message.threadId);
		}
		values.put("categorized", 0);
		String body = message.text;
		// Update name
		if (!DeviceProfile.isSamsung() && TextValidator.isNotEmpty(body)) {
			List<String> names = SpanFinder.findSpans(body);
			if (message != null && !TextValidator.isEmpty(names)) {
				String name = null;
				if (TextValidator.isNotEmpty(name = names.get(0))) {
					ContactUpdater.setUrlPreviewState(values, message.address, name);
				}
			}
		}
		MessageCache cache = MessageCache.getInstance();
		// Nothing else happens when the cache update matched no row; notifications are not sent
		// either.
		long updated = cache.updateMessage(message.id, values);
		if (updated > 0) {
			result = 1;
			Uri uri = message.getUri();
			// Messages stored under the local authority are physically moved: outgoing ones are
			// copied to the SMS inbox, others re-stored through resendMms. The local row is
			// deleted only when that move succeeded.
			if ("com.skt.prod.tmessage".equals(uri.getAuthority())) {
				boolean done = false;
				if (message.isOutgoing()) {
					done = copyToInbox(uri, message.read);
				} else {
					done = resendMms(uri, message.read);
				}
				if (done) {
					MessageDao.deleteMessageById(message.id);
				} else {
					result = 0;
				}
			} else { 
				// For other authorities only the provider uri is rebuilt. A null uri makes the
				// result 0, even though the local row was already updated.
				uri = ProviderFactory.createProvider().buildUri(
						message.externalId, message.isOutgoing());
				if (uri != null) {
					if (DeviceProfile.isSamsung()) {
						// delete sms message move to inbox
						MessageDao.deleteMessageById(message.id);
					}
				} else {
					result = 0;	
				}
			}
			// Unread counts and pending notifications are refreshed after any successful local
			// update, including cases that end with result 0.
			MessageCache.getInstance().countUnread(message.id);
			MessageCache.getInstance().sendPendingNotifications();
		}
		return result;
	}
	
	/**
	 * Re-stores a message of the local authority into the MMS outbox and deletes the original on
	 * success. Returns false for other authorities, a uri with no numeric id, or any exception.
	 */
	public static boolean resendMms(Uri uri, int read) {
		boolean result = false;
		if (uri != null && 
				"com.skt.prod.tmessage".equalsIgnoreCase(uri.getAuthority())) {
			long messageId = -1;
			try {
				// parseId throws for a uri without a trailing id; messageId then stays -1 and
				// nothing is done.
				messageId = ContentUris.parseId(uri);
			} catch (Exception e) {
			}
			String where = null;
			if (messageId > 0) {
				boolean already = false;
				// A read value of exactly 1 marks the stored copy as already seen.
				if (read == 1) already = true;
				try {
					AddressRecord addr = AddressCodec.getInstance().resolve(uri, 
							System.currentTimeMillis() / 1000);
					if (addr != null) {
						EncodedAddress ea = addr.getAddress();
						// A missing or blank address is replaced by the device model string so the
						// stored record always has one.
						if (ea == null || TextValidator.isBlank(ea.getString())) {
							DeviceProvider provider = ProviderFactory.createProvider();
							String model = provider.describeModel();
							addr.setAddress(new EncodedAddress(model));
						}
						if (AddressCodec.getInstance().store(addr, 
								MmsOutboxUris.CONTENT_URI, already) != null) {
							// The original is deleted only after store returned a uri; with a null
							// where the whole row at uri is removed.
							MmsQueryHelper.delete(uri, where);
							result = true;
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Copies the first row of the uri into a new row at SmsInbox.CONTENT_URI, then into the
	 * local cache. With no row, address stays null when the thread id is looked up.
	 */
	public static boolean copyToInbox(Uri uri, int read) {
		boolean result = false;
		if (uri != null && 
				"com.skt.prod.tmessage".equalsIgnoreCase(uri.getAuthority())) {
			ContentValues values = new ContentValues();
			String body = null, address = null;
			long date = 0;
			Cursor cursor = MmsQueryHelper.query(uri, null,
					null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// Destination address
						int index = cursor.getColumnIndex("address");
						address = cursor.getString(index);
						values.put("error_code", 0);
						// Body
						index = cursor.getColumnIndex("body");
						body = cursor.getString(index);
						values.put("body", 
								body);
						// Destination address
						if (address == null || TextValidator.isBlank(address)) {
							// A blank sender address is replaced by the device description so the
							// thread lookup and the insert get a value.
							DeviceProvider provider = ProviderFactory.createProvider();
							address = provider.describeDevice();
						}
						values.put("address", address);
						// Date
						index = cursor.getColumnIndex("date");
						date = cursor.getLong(index);
						values.put("date", date);
						values.put("read", read);
					}
					
				} finally {
					cursor.close();
				}
			}
			long threadId = ThreadIdHelper.getThreadId(address);
			values.put("thread_id", threadId);
			DeviceProvider provider = ProviderFactory.createProvider();
			// The provider adjusts the values for message type 0 before the insert.
			provider.adjustValues(0, 
					values);
			Uri newUri = MmsQueryHelper.insert(
					SmsInbox.CONTENT_URI, values);
			if (newUri != null) {
				// The source row is deleted only once the inbox insert returned a uri, so a failed
				// insert keeps the original.
				MmsQueryHelper.delete(uri, null);
				ContentValues messageValues = 
						MmsPartHelper.buildSmsMessageValues(
						ContentUris.parseId(newUri), false);
				boolean forceText = true;
				// forceText true converts the inbox values to a text message form that is merged
				// into the base values for the new inbox id.
				values = MmsPartHelper.convertToMessageValues(
						values, forceText);
				if (!TextValidator.isEmpty(values)) {
					messageValues.putAll(values);
				}
				// Status, box and send are all reset to 0, marking a received inbox message.
				messageValues.put("status", 0);
				messageValues.put("box", 0);
				messageValues.put("send", 0);
				body = messageValues.getAsString("text");
				// Update name
				if (TextValidator.isNotEmpty(body)) {
					List<String> names = SpanFinder.findSpans(body);
					if (!TextValidator.isEmpty(names)) {
						String name = null;
						if (TextValidator.isNotEmpty(name = names.get(0))) {
							ContactUpdater.setUrlPreviewState(messageValues, address, name);
						}
					}
				}
				MessageCache cache = MessageCache.getInstance();
				long inserted = cache.insertMessage(messageValues, true);
				if (inserted > 0) {
					MessageCache.getInstance().sendPendingNotifications();
				}
				// True once the inbox insert succeeded, even if the local cache insert returned
				// zero.
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * True as soon as any separator string occurs in the text; blank text returns false without
	 * checking.
	 */
	public final static boolean containsBlockedWord(String text) {
		boolean result = false;
		if (!TextValidator.isBlank(text)) {
			String[] words = SeparatorConstants.SEPARATORS;
			for (String word: words) {
				result = text.contains(word);
				if (result) {
					break;
				}
			}
		}
		return result;
	}
	
	public final static boolean isSavedContact(String addresses) {
		boolean result = false;
		if (!TextValidator.isBlank(addresses)) {
			// Semicolons become commas before normalising, so "010;020" and "010,020" are compared
			// the same way.
			addresses = OemHelper.normalizeList(addresses.replaceAll(";", ","), ",");
			ConversationCache cache = ConversationCache.getInstance();
			long existThreadId = cache.resolveThreadId(addresses, ",", false, true);
			// A positive thread id for the addresses makes this return false. Only addresses with
			// no thread are matched against the sync recipients.
			if (existThreadId <= 0) {
				ArrayList<Recipient> recipients = 
						MessageCache.getMessagesForSync();
				if (!TextValidator.isEmpty(recipients)) {
					for (Recipient recipient: recipients) {
						// The match is an exact string comparison with the normalised list, so
						// order and formatting must agree.
						if (recipient.addressList.equals(addresses)) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Toggles the lock of one message; slideshows and reportable messages are left alone. Returns
	 * the provider row count, and updates the in-memory flag only when it is above zero.
	 */
	static int setMessageLocked(ChatMessage message) {
		int result = 0;
		if (message != null && 
				!message.isSlideshow() && !message.isReportable()) {
			// Update messages
			boolean locked = !message.isLocked();
			// The new state is the opposite of the current one, for example locked 0 gives 1.
			int locked_ = locked ? 1 : 0;
			ContentValues values = new ContentValues();
			values.put("locked", locked_);
			int updated = 0;
			// Outgoing messages with a positive group id are locked across the whole group in the
			// local table.
			boolean isMms = message.isOutgoing() && message.groupId > 0;
			if (isMms) {
				updated = MessageDao.updateByGroupId(message.groupId, values);
			} else {
				updated = MessageDao.updateMessage(message.id, values);
			}
			if (updated > 0) {
				DeviceProvider provider = ProviderFactory.createProvider();
				values = new ContentValues();
				// message.locked has not changed yet, so this passes the same new state as locked.
				values = provider.markValues(message.isLocked() ? false : true, values);
				if (DeviceProfile.isPantech() && !message.isOutgoing() && 
						message.status == 128) {
					values = provider.sanitizeValues(values);
				}
				Uri uri = message.getUri();
				result = 0;
				try {
					ContentResolver resolver = TApplication.getInstance().getContentResolver();
					// The group-wide provider update applies only when the standard-profile check
					// is false; otherwise only the single uri is updated.
					if (isMms && !DeviceProfile.isStandard()) {
						String where = "group_id=" +
								message.groupId;
						result = MmsQueryHelper.update(resolver, MessageStore.MmsMessageUri, 
								values, where);
					} else {
						result = MmsQueryHelper.update(resolver, uri, values,
								null);
					}
				} catch (Exception e) {
				}
				if (result > 0) {
					message.locked = locked_;
				}
			}
		}
		return result;
	}

	public final static void sendMessages(ArrayList<ChatMessage> messages, LoadCallback callback) {
		if (!TextValidator.isEmpty(messages)) {
			// Messages are sent off the calling thread by MmsDownloadTask, which reports to
			// callback. An empty or null list starts nothing.
			new MmsDownloadTask(callback).execute(messages);
		}
	}
	
	public final static void setMessagesLocked(ArrayList<ChatMessage> messages, boolean locked, LoadCallback callback) {
		if (!TextValidator.isEmpty(messages)) {
			ArrayList<ChatMessage> toLock = new ArrayList<ChatMessage>();
			// Only messages whose state differs from the requested one are queued. Locking a list
			// of one locked and one unlocked message queues just the unlocked one.
			for (ChatMessage m : messages) {
				if (locked && !m.isLocked()) {
					toLock.add(m);
				} else if (!locked && m.isLocked()) {
					toLock.add(m);
				}
			}
			if (!TextValidator.isEmpty(toLock)) {
				new MessageLockTask(callback, locked).execute(toLock);
			}
		}
	}
	
	/**
	 * Cancels a message that is still waiting to be sent by deleting it, then runs the callback.
	 */
	public final static void cancelMessage(ChatMessage message, Runnable callback) {
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		messages.add(message);
		// The callback runs only after deleteMessages returns, on the calling thread.
		MessageDeleter.deleteMessages(messages, false);
		if (callback != null) {
			callback.run();
		}
	}
	
	public final static void processSingleMessage(ChatMessage message, LoadCallback callback) {
		if (message != null) {
			// A null message is ignored; otherwise ShareMessageTask handles it and reports to
			// callback.
			new ShareMessageTask(callback).execute(message);	
		}
	}
	
	public final static void processMessages(ArrayList<ChatMessage> messages, LoadCallback callback) {
		if (!TextValidator.isEmpty(messages)) {
			// Non-empty lists go to UnlockMessagesTask with the given callback.
			new UnlockMessagesTask(callback).execute(messages);
		}
	}
	
	/**
	 * Always unlocks: locked is fixed at false, so both the local and provider writes clear the
	 * lock. Returns the provider row count.
	 */
	static int updateThreadLock(ConversationItem message) {
		int result = 0;
		if (message != null) {
			boolean locked = false;
			ContentValues values = new ContentValues();
			values.put("locked", locked ? 1 : 0);
			int updated = 0;
			// A source type of 0 with a positive lastUpdated counts as a group, and lastUpdated is
			// then used as the group id.
			boolean isGroup = message.sourceType == 0 && 
					message.lastUpdated > 0;
			if (isGroup) {
				updated = MessageDao.updateByGroupId(message.lastUpdated, values);
			} else {
				updated = MessageDao.updateMessage(message.rowId, values);
			}
			if (updated > 0) {
				DeviceProvider provider = ProviderFactory.createProvider();
				values = new ContentValues();
				values = provider.markValues(false, values);
				// Source type 1 with message type 128 gets the same sanitizing as in
				// setMessageLocked on that DeviceProfile.
				if (DeviceProfile.isPantech() && message.sourceType == 1 && 
						message.messageType == 128) {
					values = provider.sanitizeValues(values);
				}
				Uri uri = message.getUri();
				result = 0;
				try {
					ContentResolver resolver = TApplication.getInstance().getContentResolver();
					// As in setMessageLocked, the group-wide provider update is skipped under the
					// standard profile.
					if (isGroup && !DeviceProfile.isStandard()) {
						String where = "group_id=" +
								message.lastUpdated;
						result = MmsQueryHelper.update(resolver, MessageStore.MmsMessageUri, 
								values, where);
					} else {
						result = MmsQueryHelper.update(resolver, uri, values,
							null);
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
}
