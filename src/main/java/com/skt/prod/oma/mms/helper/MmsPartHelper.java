/*
 * Reads MMS part rows to sum up each message as plain text, an attachment count and a flag set
 * when a SMIL part contains content="safe_mms", and writes that summary into the app's message
 * table. It also maps platform SMS/MMS row values onto the app's message columns, builds
 * Attachment objects from content URIs under size and type checks, copies content into files under
 * StoragePaths2.ROOT and registers them in MediaStore, and opens attachments in external viewers.
 * Bulk readers call queryAllParts, then groupPositionsByMessageId, then buildMmsInfo once per
 * message id on the same cursor. Single-message readers go through getMmsInfo, or through
 * loadMessageContent, which also caches attachment lists as JSON in the message row. Every member
 * is static, and the class keeps no state besides an empty-string constant.
 */
package com.skt.prod.oma.mms.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.CarrierUtil;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.content.MediaPartFactory;
import com.skt.prod.oma.mms.exception.UnsupportedContentException;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.mms.transaction.TransactionService;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.messages.TImageData;
import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.MediaAttachment;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public final class MmsPartHelper {
	/**
	 * Starting value for the text that is built up, so a message with no text parts is summed up
	 * as "" rather than null.
	 */
	private static String emptyString = "";
	
	/**
	 * Reads through the platform part URI, since isOem is false.
	 */
	public static MessageHelper getMmsInfo(long id) {
		return getMmsInfo(id, false);
	}
	
	/**
	 * Builds the part URI for the message, reads it with readMmsInfo, and then fills in the
	 * timestamp when the parts came from the platform "mms" authority. For OEM messages the
	 * provider may rewrite the URI; when it returns null, the app's own DatabaseUris.baseUri +
	 * "<id>/part" is used, and then the date lookup below is skipped because that URI's authority
	 * is not "mms".
	 */
	public static MessageHelper getMmsInfo(long id, boolean isOem) {
		DeviceProvider provider = ProviderFactory.createProvider();
		
		Uri uri = Uri.parse("content://mms/" + id + "/part");
		if (isOem) {
			uri = provider.withId(id, uri);
			if (uri == null) {
				uri = Uri.withAppendedPath(DatabaseUris.baseUri, id + "/part");
			}
		}
		
		// Null when the part query fails, which also skips the date lookup.
		MessageHelper info = readMmsInfo(uri);
		// The message's time is the date (seconds) of the MMS in the phone's store whose parts were read.
		Cursor cursor = info != null && "mms".equals(uri.getAuthority())
				? MmsQueryHelper.query(Uri.parse("content://mms/" + id), new String[] { "date" }, null, null, null) : null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// The stored date is in seconds and is turned into milliseconds, e.g. 1700
					// becomes 1700000, and the same value is set as both timestamp and
					// expiryTimestamp.
					info.timestamp = info.expiryTimestamp = cursor.getLong(0) * 1000;
				}
			} finally {
				cursor.close();
			}
		}
		return info;
	}
	
	/**
	 * Returns one cursor over every MMS part, sorted by mid so the rows of one message sit next to
	 * each other. The projection supplies the four columns that buildMmsInfo looks up by name. The
	 * caller owns the cursor and must close it.
	 */
	public static Cursor queryAllParts() {
		Uri uri = Uri.parse("content://mms/part");
		String[] projection = new String[] { "mid", "ct", "_data", "text" };
		
		TApplication application = TApplication.getInstance();
		ContentResolver resolver = application.getContentResolver();
		
		return resolver.query(uri, projection, null, null, "mid ASC");
	}
	
	/**
	 * Maps each message id to the cursor positions of its parts. For example, rows with mid 5, 5,
	 * 7 give 5 -> [0, 1] and 7 -> [2]. A null or empty cursor gives an empty array, and rows whose
	 * read throws are skipped. The cursor is left past the last row, which is harmless because
	 * buildMmsInfo moves by absolute position.
	 */
	public static SparseArray groupPositionsByMessageId(Cursor cursor) {		
		SparseArray array = new SparseArray();
		
		if (cursor != null && cursor.moveToFirst()) {
			int mid = cursor.getColumnIndex("mid");
			do {
				try {
					int key = cursor.getInt(mid);
					int value = cursor.getPosition();
					
					ArrayList<Integer> list = (ArrayList<Integer>) array.get(key);
					if (list == null) {
						list = new ArrayList<Integer>();
						array.put(key, list);
					}
					
					list.add(value);
				} catch (Exception e) {
					// ignore
				}
			} while (cursor.moveToNext());
		}
		
		return array;
	}
	
	/**
	 * Sums up one message from the shared cursor by visiting the given positions, using the same
	 * classification as readMmsInfo. Returns null for a null cursor or an empty position list, and
	 * skips positions the cursor cannot move to.
	 */
	public static MessageHelper buildMmsInfo(Cursor cursor, ArrayList<Integer> positions) {
		if (cursor == null || TextValidator.isEmpty(positions)) {
			return null;
		}
		
		String text = emptyString;
		boolean auth = false;
		int attachmentCount = 0;
		
		int contentTypeIndex = cursor.getColumnIndex("ct");
		int dataIndex = cursor.getColumnIndex("_data");
		int textIndex = cursor.getColumnIndex("text");
		
		String value, data, contentType;
		
		int size = positions.size();
		for (int i=0; i<size; i++) {
			if (cursor.moveToPosition(positions.get(i))) {
				try {
					value = cursor.getString(textIndex);
					data = cursor.getString(dataIndex);
					contentType = cursor.getString(contentTypeIndex);
					if (TextValidator.isEmpty(contentType)) {
						if (TextValidator.isBlank(data)) {
							continue;
						}
						contentType = "application/*";
					}
				} catch (Exception e) {
					// A row whose columns cannot be read is skipped instead of ending the whole
					// summary.
					continue;
				}
				
				// Text parts are joined with newlines: parts "Hi", "" and "there" give
				// "Hi\nthere", because empty parts add nothing.
				if ("text/plain".equalsIgnoreCase(contentType)) {
					if (!TextValidator.isEmpty(value)) {
						if (!TextValidator.isEmpty(text)) {
							text += "\n" + value;
						} else {
							text = value;
						}
					}
				} else if (contentType.equalsIgnoreCase("application/smil")) {
					// For SMIL, the _data value, when present, is the string searched instead of
					// the text column.
					if (data != null) {
						value = data;
					}
					
					// Once one SMIL part carries the marker, auth stays true for the rest of the
					// parts.
					if (!TextValidator.isBlank(value) && value.contains("content=\"safe_mms\"")) {
						auth = true;
					}
				} else {
					attachmentCount++;
				}
			}
		}
		
		return new MessageHelper(attachmentCount, text, auth);
	}
	
	/**
	 * Queries every column of the given part URI and classifies each row the same way buildMmsInfo
	 * does. A null URI or a null cursor gives null, while a cursor with no rows gives a summary of
	 * 0 attachments, "" text and auth false. The cursor is closed in finally, even when a column
	 * read throws.
	 */
	private static MessageHelper readMmsInfo(Uri uri) {
		if (uri == null) {
			return null;
		}
		
		String text = emptyString;
		boolean auth = false;
		int attachmentCount = 0;
		
		Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
		if (cursor != null) {
			try {
				String value;
				if (cursor.moveToFirst()) {
					do {
						String contentType = cursor.getString(cursor.getColumnIndex("ct"));
						if (TextValidator.isEmpty(contentType)) {
							String tmp = cursor.getString(cursor.getColumnIndex("_data"));
							if (TextValidator.isBlank(tmp)) {
								continue;
							}
							contentType = "application/*";
						}
						
						if ("text/plain".equalsIgnoreCase(contentType)) {
							value = cursor.getString(cursor.getColumnIndex("text"));
							
							if (!TextValidator.isEmpty(value)) {
								if (!TextValidator.isEmpty(text)) {
									text += "\n" + value;
								} else {
									text = value;
								}
							}
						} else if (contentType.equalsIgnoreCase("application/smil")) {
							// The SMIL body is taken from _data and falls back to the text column
							// when _data is null.
							value = cursor.getString(cursor.getColumnIndex("_data"));
							if (value == null) {
								value = cursor.getString(cursor.getColumnIndex("text"));
							}
							
							if (!TextValidator.isBlank(value) && value.contains("content=\"safe_mms\"")) {
								auth = true;
							}
						} else {
							attachmentCount++;
						}
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		} else {
			return null;
		}
		
		return new MessageHelper(attachmentCount, text, auth);
	}
	
	/**
	 * Writes the summary into the message row only when it is non-null, not empty by its own
	 * isEmpty, and the id is not negative. download is set to 1 and auth is stored as 1 or 0. With
	 * categorize, the categorized column is reset to 0. Returns true when at least one row was
	 * updated.
	 */
	public static boolean saveMmsInfo(long id, MessageHelper info, boolean categorize) {
		if (info != null && !info.isEmpty() && id >= 0) {
			ContentValues updateValues = new ContentValues();
			updateValues.put("text", info.text);
			updateValues.put("attachment_count", info.attachmentCount);
			updateValues.put("download", 1);
			updateValues.put("auth", info.auth ? 1 : 0);
			
			if (categorize) {
				updateValues.put("categorized", 0);
			}
			
			return MessageDao.updateMessage(id, updateValues, false) > 0;
		}
		
		return false;
	}

	/**
	 * Seed values for an app row backed by a platform SMS: message_type 0, and message_id
	 * "SMS:<id>" or "SMS-SPAM:<id>", e.g. 42 gives "SMS:42". The prefix keeps an SMS id apart from
	 * an MMS id with the same number.
	 */
	public static ContentValues buildSmsMessageValues(long externalId, boolean isSpam) {
		ContentValues values = new ContentValues();
		values.put("external_id", externalId);
		values.put("message_type", 0);
		if (isSpam) {
			values.put("message_id", "SMS-SPAM:" + String.valueOf(externalId));
		} else {
			values.put("message_id", "SMS:" + String.valueOf(externalId));
		}
		
		return values;
	}
	
	/**
	 * The same for MMS: message_type 1 and "MMS:<id>" or "MMS-SPAM:<id>".
	 */
	public static ContentValues buildMmsMessageValues(long externalId, boolean isSpam) {
		ContentValues values = new ContentValues();
		values.put("external_id", externalId);
		values.put("message_type", 1);
		if (isSpam) {
			values.put("message_id", "MMS-SPAM:" + String.valueOf(externalId));
		} else {
			values.put("message_id", "MMS:" + String.valueOf(externalId));
		}
		
		return values;
	}
	
	public static ContentValues convertToMessageValues(ContentValues values, boolean isMms) {
		return convertToMessageValues(values, isMms, false);
	}
	
	/**
	 * Translates a platform message row into app message columns, copying only keys that are
	 * present, so absent columns are left out of the result rather than cleared. A null input
	 * gives null. The box and status values come from the device provider, and a negative return
	 * from it means that column is not set.
	 */
	public static ContentValues convertToMessageValues(ContentValues values, boolean isMms, boolean isDraft) {
		if (values == null) {
			return null;
		}
		
		ContentValues newValues = new ContentValues();
		
		// Thread id
		if (values.containsKey("thread_id")) {
			newValues.put("thread_id", values.getAsLong("thread_id"));
		}
		
		// 내용
		if (values.containsKey("body")) {
			newValues.put("text", values.getAsString("body"));
		}
		
		// 시간
		if (values.containsKey("date")) {
			// With isMms true the date is copied unchanged. Otherwise it is multiplied by 1000,
			// e.g. 1700 becomes 1700000.
			long timestamp = values.getAsLong("date");
			if (isMms) {
				newValues.put("timestamp", timestamp);
			} else {
				newValues.put("timestamp", timestamp * 1000);
			}
		}
		
		// locked
		if (values.containsKey("locked")) {
			newValues.put("locked", values.getAsInteger("locked"));
		}
		
		// msg-box, send 구분
		if (isDraft) {
			// Drafts are stored with box 11 and send 0, without asking the provider.
			newValues.put("box", 11);
			newValues.put("send", 0);
		} else {
			// msg-box
			int msgBox = ProviderFactory.createProvider().updateRecord(isMms, values);
			if (msgBox >= 0) {
				newValues.put("box", msgBox);
				// send is 1 for any box other than 0 and 11, e.g. box 2 gives send 1 and box 11
				// gives send 0.
				newValues.put("send", msgBox != 0
						&& msgBox != 11 ? 1 : 0);
			}
		}
		
		// 상태
		int status = ProviderFactory.createProvider().deleteMatching(isMms, values);
		if (status >= 0) {
			newValues.put("status", status);
		}
		
		// 주소
		if (values.containsKey("address")) {
			newValues.put("address", values.getAsString("address"));
		}
		
		if (!isMms) {
			// subject
			if (values.containsKey("sub") && values.containsKey("sub_cs")) {
				DeviceProvider provider = ProviderFactory.createProvider();
				newValues.put("mms_subject", new String(provider.toBytes(values.getAsString("sub"))));
			}
			
			// 읽기 상태
			if (values.containsKey("read")) {
				// Any read value other than 1 is stored as 0.
				if (values.getAsInteger("read") == 1) {
					newValues.put("read", 1);
				} else {
					newValues.put("read", 0);
				}
			}
			
			{
				// 컨텐츠 위치
				if (values.containsKey("ct_l")) {
					newValues.put("ct_l", values.getAsString("ct_l"));
				}
				
				// 메세지 ID
				if (values.containsKey("m_id")) {
					newValues.put("external_mid", values.getAsString("m_id"));
				}
				
				// 만료 시간
				if (values.containsKey("exp")) {
					// The exp value is in seconds and is stored in milliseconds, e.g. 600 becomes
					// 600000.
					newValues.put("mms_expired_date", values.getAsLong("exp") * 1000);
				}
			}
		} else {
			// Group id
			if (values.containsKey("group_id")) {
				newValues.put("group_id", values.getAsLong("group_id"));
			}
			
			// 읽기 상태
			if (values.containsKey("read")) {
				// In this branch the read value is copied as it is, with no mapping to 0 or 1.
				newValues.put("read", values.getAsLong("read"));
			}
			
			// 주소
			if (values.containsKey("address")) {
				newValues.put("address", values.getAsString("address"));
			}
		}
		
		return newValues;
	}
	
	/**
	 * Sets message.mmsExpiredDate from the exp column of the message's URI, converting seconds to
	 * milliseconds. When that value is positive, it is also written to the message row. Query
	 * errors are swallowed and leave the date at 0. A date of 0 falls back to one calendar month
	 * after the message timestamp, and that fallback is set only on the object, not written to the
	 * row.
	 */
	public static void refreshExpiryDate(ChatMessage message) {
		Cursor cursor = null;
		
		if (message != null) {
			long date = 0;
			
			try {
				cursor = MmsQueryHelper.query(message.getUri(), new String[] { "exp" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					date = cursor.getLong(0) * 1000;
				}
				
				if (date > 0) {
					message.mmsExpiredDate = date;
					
					ContentValues values = new ContentValues(1);
					values.put("mms_expired_date", date);
					MessageDao.updateMessage(message.id, values, false);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			if (date == 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(message.getTimestamp());
				calendar.add(Calendar.MONTH, 1);
				
				message.mmsExpiredDate = calendar.getTimeInMillis();
			}
		}
	}
	
	public static long parseIdFromUri(Uri uri) {
		if (uri != null) {
			List<String> segments = uri.getPathSegments();
			for (String segment : segments) {
				try {
					return Long.parseLong(segment);
				} catch (Exception e) {
					// ignore
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Runs with no delete task. Both overloads are static synchronized, so they share the class
	 * lock and calls run one at a time.
	 */
	public static synchronized void startDownload(ChatMessage message) {
		startDownload(message, null);
	}
	
	/**
	 * Acts only on slideshow messages whose reservationAddress is not blank. It re-sends the
	 * content to those addresses through a MessageCreator. Restricted mode, unless the message's
	 * own address is the user's number, and a missing USIM both stop it with a toast. The send
	 * starts only after updateSendStatus reports a non-zero result; the message status is then set
	 * to 64 and saved by external id.
	 */
	public static synchronized void startDownload(ChatMessage message, Runnable deleteTask) {
		if (message == null) {
			return;
		}
		
		if (message.isSlideshow()) {
			if (!AppUtils.isOwnPhoneNumber(message.address) && OemConfig.isRestricted()) {
				AppToast.showToast(R.string.new_message_warning_body, Toast.LENGTH_SHORT);
				return;
			}
			
			if (!OemConfig.hasUsim()) {
				AppToast.showToast(R.string.new_message_warning_body_no_usim, Toast.LENGTH_SHORT);
				return;
			}
			
			String reservationAddress = message.reservationAddress;
			if (!TextValidator.isBlank(reservationAddress)) {
				ContentValues values = new ContentValues();
				values.put("send_status", 103);
				
				int result = MessageActivityLauncher.updateSendStatus(values, message.externalId, message.isOutgoing());
				if (result != 0) {
					message.status = 64;
					MessageDao.updateByExternalId(message.externalId, message.isOutgoing(), false, true, message.toContentValues());
					
					MessageCreator creator = new MessageCreator();
					
					ArrayList<String> addresses = new ArrayList<String>();
					// Recipients are split on commas with blank entries dropped, e.g. "a,,b" gives
					// [a, b].
					String[] array = reservationAddress.split(",");
					for (String address : array) {
						if (!TextValidator.isBlank(address)) {
							addresses.add(address);
						}
					}
					
					if (!message.isOutgoing()) {
						// For incoming messages, the stored parts of the message (mid equal to its
						// externalId) are reused as attachments, leaving out SMIL layout and plain
						// text.
						Cursor cursor = MmsQueryHelper.query(DatabaseUris.partUri, null, "mid=" + message.externalId, null, null);
						if (cursor != null) {
							try {
								while (cursor.moveToNext()) {
									long partId = cursor.getLong(cursor.getColumnIndex("_id"));
									String contentType = cursor.getString(cursor.getColumnIndex("ct"));
									Uri partUri = ContentUris.withAppendedId(DatabaseUris.buildUri("part"), partId);

									if("application/smil".equals(contentType) || "text/plain".equals(contentType)) {
										continue;
									}

									// createAttachment throws for unsupported content. That
									// exception reaches the catch below and ends the loop, so
									// later parts are not added.
									Attachment attachment = MmsPartHelper.createAttachment(partUri, null);
									if (attachment != null) {
										creator.addAttachment(attachment);
									}
								}
							} catch (Exception e) {
							} finally {
								cursor.close();
							}
						}
					}
					
					// The listener receives both the message and the caller's delete task.
					creator.deleteTask = new ReservationDeleteListener(message, deleteTask);
					
					// A single recipient that is the user's own number is stored as received
					// instead of being sent over the network.
					if (addresses.size() == 1 && AppUtils.isOwnPhoneNumber(addresses.get(0))) {
						creator.sendMms(addresses, message.text);
					} else {
						creator.sendSms(addresses, message.text);
					}
					
					// The creator is shut down right after the send call.
					creator.shutdown();
				}
			}
		}
	}
	
	/**
	 * Returns true and shows a toast when adding newAttachment would take the counted total over
	 * 1048576 bytes. A non-GIF image over 307200 bytes is counted as 307200. For example, an
	 * existing 500000-byte JPEG counts 307200, plus a 600000-byte video gives 907200, and a new
	 * 200000-byte audio clip makes 1107200, which is over the limit. The "image" match is
	 * case-sensitive, while the GIF check is done on the lower-cased type.
	 */
	public static boolean checkAttachmentSizeLimit(ArrayList<Attachment> attachments, Attachment newAttachment) {
		long newAttachmentSize = newAttachment.size;
		long totalAttachmentSize = 0;
		
		if (newAttachment.contentType.contains("image")) {
			if (newAttachment.size > 307200L
					&& !newAttachment.contentType.toLowerCase().contains("gif")) {
				newAttachmentSize = 307200L;
			}
		}
		
		for (Attachment oldAttachment : attachments) {
			if (oldAttachment.contentType.contains("image")
					&& !oldAttachment.contentType.toLowerCase().contains("gif")
					&& oldAttachment.size > 307200L) {
				totalAttachmentSize += 307200L;
			} else {
				totalAttachmentSize += oldAttachment.size;
			}
		}
		
		if (totalAttachmentSize + newAttachmentSize > 1048576L) {
			AppToast.showToast(R.string.new_message_over_attachment_size, Toast.LENGTH_LONG);
			return true;
		}
		
		return false;
	}

	/**
	 * Applies the same counting rule as checkAttachmentSizeLimit, e.g. a 400000-byte PNG and a
	 * 400000-byte GIF total 307200 + 400000 = 707200.
	 */
	public static long totalAttachmentSize(ArrayList<Attachment> attachments) {
		long size = 0;

		for (Attachment attachment : attachments) {
			if (attachment.contentType.contains("image")
					&& !attachment.contentType.toLowerCase().contains("gif")
					&& attachment.size > 307200L) {
				size += 307200L;
			} else {
				size += attachment.size;
			}
		}

		return size;
	}

	/**
	 * Builds an Attachment from a content URI. A null URI gives null, and any content that cannot
	 * be used throws UnsupportedContentException. MediaAttachment resolves the MIME type, file
	 * path and size. An image, video or audio type that MimeTypes does not support shows a toast
	 * and then throws at the end. Other types pass the type check but still need a thumbnail and a
	 * readable stream.
	 */
	public static Attachment createAttachment(Uri uri, String contentType) {
		if (uri != null) {
			MediaAttachment mediaAttachment = new MediaAttachment(uri, contentType);
			
			if (TextValidator.isBlank(contentType)) {
				String mimeType = mediaAttachment.mimeType;
				// Only when the caller gave no type, any resolved type containing "bmp" becomes
				// "image/bmp", except "image/vnd.wap.wbmp", which is kept.
				if (mimeType != null && mimeType.contains("bmp")
						&& !"image/vnd.wap.wbmp".equalsIgnoreCase(mimeType)) {
					mediaAttachment.mimeType = "image/bmp";
				}
			}
			
			String mimeType = mediaAttachment.mimeType;
			if (TextValidator.isEmpty(mimeType)) {
				throw new UnsupportedContentException("Unsupported content type : " + mimeType);
			}
			
			boolean isValid = true;
			
			String type = mediaAttachment.mimeType;
			
			if (type.contains("image")) {
				if (!MimeTypes.isSupportedImage(type)) {
					AppToast.showToast(R.string.new_message_unsupported_image, Toast.LENGTH_SHORT);
					isValid = false;
				}
			} else if (type.contains("video")) {
				if (!MimeTypes.isSupportedVideo(type)) {
					AppToast.showToast(R.string.new_message_unsupported_video, Toast.LENGTH_SHORT);
					isValid = false;
				}
			} else if (type.contains("audio")) {
				if (!MimeTypes.isSupportedAudio(type)) {
					AppToast.showToast(R.string.new_message_unsupported_audio, Toast.LENGTH_SHORT);
					isValid = false;
				}
			}
			
			if (isValid) {
				Attachment attachment = new Attachment();
				attachment.contentType = mediaAttachment.mimeType;
				attachment.uri = uri;
				attachment.path = mediaAttachment.filePath;
				
				if (!TextValidator.isEmpty(attachment.path)) {
					attachment.fileName = attachment.path.contains("/") ? attachment.path.substring(
							attachment.path.lastIndexOf('/') + 1) : attachment.path;
				}
				
				attachment.size = mediaAttachment.size;
				attachment.setThumbnail(MmsPartUtils.getThumbnail(mediaAttachment.mimeType, mediaAttachment.uri));
				// An attachment with no thumbnail is rejected.
				if (attachment.thumbnail == null) {
					throw new UnsupportedContentException("Failed make thumbnail from : " + uri);
				}
				
				// For MMS part URIs, the name stored in the part row replaces the one taken from
				// the file path.
				if (MmsPartUtils.isPartUri(uri)) {
					Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								attachment.fileName = MmsPartUtils.getNameFromCursor(cursor);
							}
						} catch (Exception e) {
							// ignore
						} finally {
							cursor.close();
						}
					}
				} else {
					String path = mediaAttachment.filePath;
					if (TextValidator.isBlank(attachment.fileName) && path != null) {
						attachment.fileName = path.contains("/") ? path.substring(path.lastIndexOf("/") + 1) : path;
					}
					
					// Files under StoragePaths2.ROOT get a name from makeSafeFileName. A blank
					// result keeps the earlier name.
					if (!TextValidator.isBlank(path) && path.contains(StoragePaths2.ROOT)) {
						String safeFileName = MmsPartUtils.makeSafeFileName(attachment.fileName);
						if (!TextValidator.isBlank(safeFileName)) {
							attachment.fileName = safeFileName;
						}
					}
				}
				
				InputStream is = null;
				try {
					is = MmsQueryHelper.openInputStream(uri);
					if (is != null) {
						if (attachment.size == 0) {
							byte[] chunk = new byte[256];
							int totalLength = 0;
							int result = 0;
							
							while ((result = is.read(chunk)) > 0) {
								totalLength += result;
								
								// Measuring stops once the total passes 1048576. With full
								// 256-byte reads that is 1048832 after 4097 reads, so a larger
								// file is recorded just over the size limit rather than at its
								// true size.
								if (totalLength > 1048576) {
									break;
								}
							}
							
							attachment.size = totalLength;
						}
					} else {
						throw new UnsupportedContentException("Failed to open input stream : " + uri);
					}
				} catch (Exception e) {
					throw new UnsupportedContentException("Failed to open input stream : " + uri);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
				}
				
				return attachment;
			}
			
			throw new UnsupportedContentException("Unsupported content type : " + mimeType);
		}
		
		return null;
	}
	
	public static Uri copyUriToFile(String fileName, Uri inputUri, String mime_type) {
		// Copies and registers the result in MediaStore.
		return copyUriToFile(fileName, inputUri, mime_type, true);
	}

	/**
	 * Copies the whole content of inputUri into memory, then into a file under
	 * StoragePaths2.ROOT, and optionally registers it in MediaStore. Returns null when inputUri
	 * is null or mime_type is empty.
	 */
	public static Uri copyUriToFile(String fileName, Uri inputUri, String mime_type, boolean isMediaStore) {
		boolean success = false;
		String imgPath = null;
		String ext = "";
		InputStream is = null;
		
		String dir = StoragePaths2.ROOT;
		
		if (inputUri != null && !TextValidator.isEmpty(mime_type)) {
			if (TextValidator.isNotEmpty(fileName)) {
				// Slashes are removed rather than split on, so "a/b.jpg" becomes "ab.jpg".
				fileName = fileName.replaceAll("/", "");
			}
			
			if (TextValidator.isBlank(fileName)) {
				// With no usable name, the URI path is used, e.g. "/external/images/7", and it is
				// cut to its last segment below.
				fileName = inputUri.getPath();
			}
			
			try {
				is = MmsQueryHelper.openInputStream(inputUri);
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int lengthRead;
				
				// The whole content is held in memory before anything is written.
				while ((lengthRead = is.read(buff)) != -1) {
					bos.write(buff, 0, lengthRead);
				}
				
				byte[] resultBuff = bos.toByteArray();
				
				// Empty content writes no file, so success stays false and the method returns
				// null.
				if (resultBuff.length > 0) {
					// The split is at the first dot: "clip.final.mp4" gives name "clip" and
					// extension "final.mp4", which join back to the same file name. A name with no
					// dot takes its extension from the MIME type, e.g. "7" with "video/mp4" gives
					// "7.mp4".
					int pos = fileName.indexOf(".");
					if (pos == -1) {
						ext = TextUtils.isEmpty(mime_type) ? "" : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime_type);
					} else {
						ext = fileName.substring(pos + 1, fileName.length());
						fileName = fileName.substring(0, pos);
					}
					
					pos = fileName.lastIndexOf("/");
					if (pos >= 0) {
						fileName = fileName.substring(pos + 1, fileName.length());
					}
					
					imgPath = dir + fileName + "." + ext;
					// Collapses the double slash that comes from joining a ROOT that ends in "/"
					// with the name.
					imgPath = imgPath.replaceAll("//", "/");
					
					// A name whose canonical path resolves outside ROOT gets no file.
					if (!isInsideDirectory(dir, imgPath)) {
						imgPath = null;
						return null;
					}
					
					File oFile = new File(imgPath);
					if (oFile.exists()) {
						try {
							// An existing file with the same name is replaced. If delete throws,
							// the existing file's URI is returned without writing or registering
							// it.
							oFile.delete();
						} catch (Exception e) {
							success = true;
							return Uri.fromFile(oFile);
						}
					}
					
					FileUtils.ensureDirectory(dir);
					success = FileUtils.writeBytes(imgPath, resultBuff);
				}
				
			} catch (Exception e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				
				// When the copy failed, whatever was written at imgPath is removed; imgPath may
				// still be null here.
				if (!success) {
					FileUtils.deleteFile(imgPath);
				}
			}
			
			if (success && isMediaStore) {
				// The title passed is the base name without its extension, e.g. "clip".
				MmsPartHelper.addToMediaStore(mime_type, imgPath, fileName);
			}
			
			if (success && imgPath != null) {
				return Uri.fromFile(new File(imgPath));
			}
		}
		
		return null;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." segments and links, and returns false when
	 * either cannot be resolved. The separator is added to the base so that "/root" does not match
	 * "/rootx/file".
	 */
	private static boolean isInsideDirectory(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	public static void addToMediaStore(String mime_type, String path) {
		addToMediaStore(mime_type, path, null);
	}
	
	/**
	 * Registers a file in the MediaStore table for its kind: audio, video or image. Any other
	 * type, or a blank MIME type, registers nothing. The title defaults to the last path segment,
	 * e.g. "/x/song.mp3" gives "song.mp3". Audio also gets a duration and an album_key set to the
	 * app name. Exceptions are swallowed, so a failed registration leaves the copied file in
	 * place.
	 */
	public static void addToMediaStore(String mime_type, String path, String title) {
		if (!TextValidator.isBlank(mime_type)) {
			try {
				if (TextValidator.isBlank(title)) {
					title = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : path;
				}
				
				ContentValues values = new ContentValues();
				
				if (MimeTypes.isAudioType(mime_type)) {
					values.put("_data", path);
					values.put("mime_type", mime_type);
					values.put("_size", new File(path).length());
					values.put("title", title);
					values.put("duration", MediaAttachment.getVideoDuration(Uri.fromFile(new File((path)))));
					values.put("album_key", TApplication.getInstance().getString(R.string.app_name));
					insertMediaIfAbsent(path, values, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				} else if (MimeTypes.isVideoType(mime_type)) {
					values.put("_data", path);
					values.put("mime_type", mime_type);
					values.put("_size", new File(path).length());
					values.put("title", title);
					insertMediaIfAbsent(path, values, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				} else if (MimeTypes.isImageType(mime_type)) {
					values.put("_data", path);
					values.put("mime_type", mime_type);
					values.put("_size", new File(path).length());
					values.put("title", title);
					insertMediaIfAbsent(path, values, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * For MMS part URIs, the name comes from MmsPartUtils. For other URIs it comes from the
	 * _display_name column, falls back to the URI path, and is then cut to its last segment, e.g.
	 * "/storage/x/photo.jpg" gives "photo.jpg". A null URI gives null.
	 */
	public static String getDisplayName(Uri uri) {
		String displayName = null;
		
		if (uri != null) {
			if (MmsPartUtils.isPartUri(uri)) {
				displayName = MmsPartUtils.getFileNameFromUri(uri);
			} else {
				Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
						}
					} catch (Exception e) {
					} finally {
						cursor.close();
					}
				}
				
				if (TextValidator.isEmpty(displayName)) {
					displayName = uri.getPath();
				}
				
				if (displayName.contains("/")) {
					displayName = displayName.substring(displayName.lastIndexOf('/') + 1);
				}
			}
		}
		
		return displayName;
	}
	
	/**
	 * Inserts the row when no media row has this _data path, and otherwise updates the rows that
	 * match it. A null cursor is also treated as absent. The path is quoted with sqlEscapeString
	 * before it goes into the where clause. It returns false only for an empty path or empty
	 * values, and a null table URI returns true without writing.
	 */
	private static boolean insertMediaIfAbsent(String path, ContentValues values, Uri mediaUri) {
		if (TextValidator.isEmpty(path) || TextValidator.isEmpty(values)) {
			return false;
		}
		
		if (mediaUri == null) {
			return true;
		}
		
		boolean toInsert = false;
		
		String where = "_data=" + DatabaseUtils.sqlEscapeString(path);
		Cursor cursor = MmsQueryHelper.query(mediaUri, 
				new String[] { "_id" }, where, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() == 0) {
					toInsert = true;
				}
			} finally {
				cursor.close();
			}
		} else {
			toInsert = true;
		}
		
		if (toInsert) {
			MmsQueryHelper.insert(mediaUri, values);
		} else {
			MmsQueryHelper.update(mediaUri, values, where);
		}
		
		return true;
	}
	
	public static void deleteMediaFile(Uri uri) {
		if (uri != null) {
			String path = null;
			
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				path = uri.getPath();
			} else {		
				try {
					Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								int dataIndex = cursor.getColumnIndex("_data");
								if (dataIndex >= 0) {
									path = cursor.getString(dataIndex);
								}
							}
						} finally {
							cursor.close();
						}
					}
				} catch (Exception e) {
				}
			}
			
			if (!TextValidator.isEmpty(path)) {
				if (path.contains(StoragePaths2.ROOT)) {
					Uri[] uriList = new Uri [] {
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI
					};
					
					int size = uriList.length;
					for (int i=0; i<size; i++) {
						if (MmsQueryHelper.count(uriList[i], "_data=" + DatabaseUtils.sqlEscapeString(path)) > 0) {
							return;
						}
					}
					
					FileUtils.deleteFile(path);
				}
			}
		}
	}
	
	/**
	 * Decodes only the bounds, so no pixel memory is allocated, and returns {width, height}.
	 * BitmapFactory reports -1 for both when the stream cannot be decoded. null is returned only
	 * when opening or decoding throws.
	 */
	public static int[] getImageSize(Uri uri) {
		Bitmap bmp = null;
		InputStream is = null;
		
		try {
			is = MmsQueryHelper.openInputStream(uri);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeStream(is, null, options);
			
			return new int[] { options.outWidth, options.outHeight };
		} catch (Exception e) {
		} finally {
			if (bmp != null) {
				bmp.recycle();
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		return null;
	}
	
	
	public static Uri getMediaUriForFile(File file) {
		Cursor cursor = null;
		
		String path = file.getAbsolutePath();
		
		cursor = MmsQueryHelper.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				new String[] { "_id" }, "_data=? ", new String[] { path }, null);
		
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), String.valueOf(id));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		Uri uri = null;
		
		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			values.put(MediaStore.Images.Media.SIZE, file.length());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			uri = MmsQueryHelper.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		
		return uri;
	}
	
	/**
	 * Loads display content for an incoming message in box type 1, in two phases. When download is
	 * not 1, the text summary is fetched and saved first; a failure there returns false. Then
	 * attachments are taken from the cached JSON or loaded and cached. Returns true when the
	 * attachment phase ends without an exception.
	 */
	public static boolean loadMessageContent(ChatMessage message) {
		boolean result = false;
		
		if (message == null || message.isOutgoing() || message.getBoxType() != 1) {
			return result;
		}
		
		if (message.download != 1) {
			MessageHelper helper = null;
			
			// Messages with an address use the device provider, slideshows read parts from the
			// app's own part table, and everything else goes through getMmsInfo.
			if (message.hasAddress()) {
				helper = ProviderFactory.createProvider().loadHelper(message.externalId);
			} else {
				if (message.isSlideshow()) {
					Uri uri = Uri.withAppendedPath(DatabaseUris.baseUri, message.externalId + "/part");
					helper = readMmsInfo(uri);
				} else {
					helper = getMmsInfo(message.externalId, message.isOemType());
				}
			}
			
			if (helper != null && !helper.isEmpty()) {
				// A changed, non-null text also resets categorized to 0, both in the row and on
				// the object.
				boolean categorize = message.text != null && !message.text.equals(helper.text);
				
				MmsPartHelper.saveMmsInfo(message.id, helper, categorize);
				message.text = helper.text;
				message.download = 1;
				
				if (categorize) {
					message.categorized = 0;
				}
				
				message.setAuth(helper.auth);
			} else {
				// 내용을 가져오지 못한 경우
				
				// '메시지 자동 수신' 이 아닐때만 설정한다.
				if (!AppPreferences.getInstance().getBoolean("preference_key_is_get_mms_auto", true)) {
					ContentValues values = new ContentValues();
					values.put("download", 2);
					MessageDao.updateMessage(message.id, values);
				}
				
				return result;
			}
		}
		
		try {
			String attachmentUri = message.attachmentUri;
			// "N" records that the message has no attachments, so later calls skip the loaders.
			if ("N".equals(attachmentUri)) {
				message.setAttachments((ArrayList<Attachment2>) null);
			} else {
				ArrayList<Attachment2> attachments = null;
				
				if (!TextValidator.isBlank(attachmentUri)) {
					attachments = Attachment2.listFromJson(attachmentUri);
				}
				
				// With no cached list, attachments come from the provider or from
				// MediaPartFactory. A non-empty result is cached as JSON in attachment_uri. An
				// empty result sets "N" on the object only, with no write to the row here.
				if (TextValidator.isEmpty(attachments)) {
					if (message.hasAddress()) {
						attachments = ProviderFactory.createProvider().loadAddresses(message.externalId);
					} else {
						attachments = MediaPartFactory.createModelsFromParts(message);
					}
					
					if (TextValidator.isEmpty(attachments)) {
						message.setAttachmentUri("N");
					} else {
						JSONArray array = Attachment2.listToJson(attachments);
						if (array != null) {
							ContentValues updateValues = new ContentValues();
							updateValues.put("attachment_uri", array.toString());
							MessageDao.updateMessage(message.id, updateValues, false);
							
							message.setAttachmentUri(array.toString());
						}
					}
				}
				
				message.setAttachments(attachments);
			}
			
			result = true;
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Collects image parts from two sources into one list. The first is the MMS messages of the
	 * thread when communicationId is positive; each image carries its message timestamp through an
	 * externalId-to-timestamp map, and this part of the list is sorted with ImageDataComparator.
	 * The second is the messages stored for reservationAddress; these images get timestamp 0 and
	 * are appended after the sort, in query order.
	 */
	public static ArrayList<TImageData> getImageDataList(long communicationId, String reservationAddress) {
		ArrayList<TImageData> list = new ArrayList<TImageData>();
		
		if (communicationId > 0) {
			ArrayList<ChatMessage> messages = MessageDao.getMmsMessagesForThread(communicationId);
			if (!TextValidator.isEmpty(messages)) {
				HashMap<Long, Long> map = new HashMap<Long, Long>(messages.size());
				for (ChatMessage item: messages) {
					map.put(item.externalId, item.getTimestamp());
				}
				
				Uri partUri = Uri.withAppendedPath(MmsUris.SmsUri, "part");
				// The filter reads like "mid IN (3,8) AND ct LIKE 'image/%'", so only image parts
				// of these messages are returned.
				Cursor cursor = MmsQueryHelper.query(partUri, null, 
						"mid" + buildInClause(messages) + " AND ct LIKE 'image/%'", null, null);
				
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							do {
								long id = cursor.getLong(cursor.getColumnIndex("_id"));
								long mid = cursor.getLong(cursor.getColumnIndex("mid"));
								Uri uri = ContentUris.withAppendedId(partUri, id);
								
								String mimeType = cursor.getString(cursor.getColumnIndex("ct"));
								String displayName = MmsPartUtils.getNameFromCursor(cursor);
								
								list.add(new TImageData(uri.toString(), displayName, mimeType, map.get(mid), mid));
							} while (cursor.moveToNext());
						}
					} finally {
						cursor.close();
					}
				}
				
				try {
					Collections.sort(list, new ImageDataComparator());
				} catch (Exception e) {
					// When sorting fails, the logs are flushed and the list is kept in query
					// order.
					LogFileManager.syncLogs();
				}
				
				messages.clear();
			}
		}
		
		if (!TextValidator.isBlank(reservationAddress)) {
			ArrayList<ChatMessage> messages = MessageDao.getMessagesByReservationAddress(reservationAddress);
			if (!TextValidator.isEmpty(messages)) {
				Uri partUri = DatabaseUris.partUri;
				Cursor cursor = MmsQueryHelper.query(partUri, null, 
						"mid" + buildInClause(messages) + " AND ct LIKE 'image/%'", null, null);
				
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							do {
								long id = cursor.getLong(cursor.getColumnIndex("_id"));
								Uri uri = ContentUris.withAppendedId(partUri, id);
								
								String mimeType = cursor.getString(cursor.getColumnIndex("ct"));
								String displayName = MmsPartUtils.getNameFromCursor(cursor);
								
								list.add(new TImageData(uri.toString(), displayName, mimeType, 0L));
							} while (cursor.moveToNext());
						}
					} finally {
						cursor.close();
					}
				}
				
				messages.clear();
			}
		}
		
		return list;
	}
	
	/**
	 * Joins the messages' external ids into an SQL IN list, e.g. ids 3 and 8 give " IN (3,8) ";
	 * the trailing comma is replaced by ") ". An empty list gives null, and both callers check for
	 * emptiness before calling.
	 */
	private static String buildInClause(ArrayList<ChatMessage> messages) {
		if (TextValidator.isEmpty(messages)) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(" IN (");
		
		for (ChatMessage item : messages) {
			sb.append(item.externalId);
			sb.append(",");
		}
		
		sb.replace(sb.length() - 1, sb.length(), ") ");
		
		return sb.toString();
	}

	/**
	 * Returns true when a message must not be sent as it is. On model series 3, non-empty text is
	 * refused when CarrierUtil.calculateLength(text)[0] is 1 and some character needs a surrogate
	 * pair. Otherwise, LG devices on Lollipop or later allow at most 30 attachments, e.g. 31 gives
	 * true, and other devices have no attachment limit.
	 */
	public static boolean isMessageTooLong(int attachmentCount, String text) {
		if (TextValidator.isNotEmpty(text) &&
				DeviceProfile.getModelSeries() == 3) {
			// 이모지 전송 방지
			boolean containsEmoji = false;
			if (!TextValidator.isBlank(text) && CarrierUtil.calculateLength(text)[0] == 1) {
				for (int i = 0; i < text.length(); i++) {
					// codePointAt at a high surrogate returns a supplementary code point, for
					// which charCount is 2.
					if (Character.charCount(text.codePointAt(i)) > 1) {
						containsEmoji = true;
						break;
					}
				}
			}
			
			if (containsEmoji) {
				return true;
			}
		}
		
		final int MAX_ATTACHMENT_LIMIT = DeviceProfile.isLg() && AppUtils.isLollipopOrLater() ? 30 : Integer.MAX_VALUE;
		if (attachmentCount > MAX_ATTACHMENT_LIMIT) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Starts retrieval of an incoming MMS through TransactionService, after checks that each
	 * return false. The checks are: null or outgoing message; not the default SMS app, in which
	 * case the default-app request is shown; restricted mode; the URI marked as spam or deleted in
	 * MmsSpamCache; automatic retrieval on while the message is less than 3000 ms old; and an
	 * expiry in the past. Returns true once the service has been started.
	 */
	public static boolean tryDownloadMessage(Activity activity, ChatMessage message) {
		if (message == null || message.isOutgoing()) {
			return false;
		}
		
		if (!DefaultSmsHelper.isDefaultApp()) {
			DefaultSmsHelper.requestDefaultApp(activity);
			return false;
		}
		
		if (OemConfig.isRestricted()) {
			AppToast.showToast(R.string.toast_msg_download_airplane_mode, Toast.LENGTH_LONG);
			return false;
		}
		
		MmsSpamCache spamCache = MmsSpamCache.getInstance();
		
		String mmsUri = message.getUri().toString();
		
		if (spamCache.isSpam(mmsUri)) {
			return false;
		}
		
		if (spamCache.isDeleted(mmsUri)) {
			return false;
		}
		
		if (AppPreferences.getInstance().getBoolean("preference_key_is_get_mms_auto", true)) {
			long term = System.currentTimeMillis() - message.getTimestamp();
			// Only an age strictly between 0 and 3000 ms is held back, e.g. 2500 ms returns false
			// and 3000 ms continues.
			if (term > 0 && term < 3 * 1000) {
				return false;
			}
		}
		
		if (message.mmsExpiredDate == 0) {
			// A zero expiry is filled in first, either from the provider or as one month after the
			// timestamp.
			refreshExpiryDate(message);
		}
		
		long expiryDate = message.mmsExpiredDate;
		if (expiryDate > 0) {
			Context context = TApplication.getInstance();
			
			if (expiryDate < System.currentTimeMillis()) {
				AppToast.showToast(context.getString(R.string.download_date_expired), Toast.LENGTH_LONG);
				return false;
			}
			
			String path = "content://mms/inbox/" + message.externalId;
			
			Intent intent = new Intent(context, TransactionService.class);
			// The service intent names the app's own package and carries the inbox URI of the
			// message and type 1.
			intent.setPackage("com.skt.prod.tmessage");
			intent.putExtra("uri", path);
			intent.putExtra("type", 1);
			context.startService(intent);	
			
			// After the service starts, the URI and the current time are recorded through
			// rememberDeleted.
			spamCache.rememberDeleted(mmsUri, System.currentTimeMillis());
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Resolves the thread's recipient ids to message contacts, with normalized phone numbers. Ids
	 * may be separated by commas or spaces: "1,2" becomes "1 2" and splits into ["1", "2"]. If any
	 * id throws or has no address model, an empty list is returned instead of a partial one.
	 */
	public static ArrayList getRecipientContacts(long communicationId) {
		ArrayList contacts = new ArrayList();
		
		String recipientIds = ConversationCache.getInstance().getRecipientIds(communicationId, true);
		if (!TextValidator.isBlank(recipientIds)) {
			String[] addressIds = TextUtils.split(recipientIds.replaceAll(",", " "), " ");
			for (String id: addressIds) {
				CanonicalAddressDataModel addressModel = null;
				
				try {
					addressModel = ConversationCache.getInstance().getConversation(TextValidator.toLongOrZero(id), true);
				} catch (Exception e) {
					return new ArrayList();
				}
				
				if (addressModel == null) {
					return new ArrayList();
				}
				
				String address = addressModel.getDisplayAddress();
				address = AppUtils.normalizePhoneNumber(address);
				
				contacts.add(ContactsCache.getInstance().createMessageContact(address));
			}
		}
		
		return contacts;
	}
	
	/**
	 * Opens an attachment in another app by its MIME type: video, vCalendar or vTodo, vCard or
	 * vNote, and audio, with a toast for any other type. Where a copy is made, the content goes
	 * through copyUriToFile into StoragePaths2.ROOT. On Nougat and later, that file is then
	 * wrapped in a URI from the app's FileProvider. A missing viewer shows the
	 * unsupported-in-device toast, and any other exception shows the generic unsupported toast.
	 */
	public static void openAttachment(Context context, Uri uri, String mimeType) {
		if (context == null || uri == null || TextValidator.isBlank(mimeType)) {
			return;
		}
		
		if (MimeTypes.isVideoType(mimeType)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String fileName = MmsPartUtils.getFileNameFromUri(uri);
				// The extension is the text after the last dot, e.g. "movie.3gp" gives "3gp", and
				// a name with no dot is used whole.
				String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
				
				Uri authorizedUri = MmsPartHelper.copyUriToFile(fileName, uri, mimeType, true);
				if (AppUtils.isNougatOrLater()) {
					authorizedUri = FileProvider.getUriForFile(context, "com.skt.prod.tmessage.fileprovider", new File(authorizedUri.getPath()));
				}
				
				if (authorizedUri != null) {
					intent.setDataAndType(authorizedUri, MimeTypes.resolveMimeType(ext, mimeType));
					// The read grant lets the viewer open the FileProvider URI.
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
							Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}
			} catch (android.content.ActivityNotFoundException e) {
				AppToast.showToast(R.string.new_message_unsupported_type_in_device, Toast.LENGTH_SHORT);
			} catch (Exception e) {
				AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
			}
		} else if (MimeTypes.VCALENDAR_TYPE.equalsIgnoreCase(mimeType) ||
				"text/x-vtodo".equalsIgnoreCase(mimeType)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);

				// && binds tighter than ||, so the copy is made on Lollipop or later for Samsung
				// or LG devices, or on any device on Marshmallow or later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
						(DeviceProfile.isSamsung() || DeviceProfile.isLg())
						|| AppUtils.isMarshmallowOrLater()) {
					String fileName = MmsPartUtils.getFileNameFromUri(uri);
					Uri copyUri = MmsPartHelper.copyUriToFile(fileName, uri, mimeType.toLowerCase(), true);
					if (AppUtils.isNougatOrLater()) {
						copyUri = FileProvider.getUriForFile(context, "com.skt.prod.tmessage.fileprovider", new File(copyUri.getPath()));
					}
					
					if (copyUri == null) {
						return;
					}
					
					intent.setDataAndType(copyUri, mimeType.toLowerCase());
				} else {
					// The original URI and lower-cased type go to the viewer with no copy.
					intent.setDataAndType(uri, mimeType.toLowerCase());
				}

				intent.putExtra("showDetail", true);

				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				context.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				AppToast.showToast(R.string.new_message_unsupported_type_in_device, Toast.LENGTH_SHORT);
			} catch (Exception e) {
				AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
			}
		} else if (MimeTypes.VCARD_TYPE.equalsIgnoreCase(mimeType) || "text/x-vNote".equalsIgnoreCase(mimeType)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				
				String fileName = MmsPartUtils.getFileNameFromUri(uri);
				
				// vCard and vNote content is copied on Foxconn or standard devices, or on
				// Marshmallow or later. Otherwise the original URI is passed.
				if (DeviceProfile.isFoxconn() ||
						DeviceProfile.isStandard() ||
						AppUtils.isMarshmallowOrLater()
				) {
					Uri copyUri = MmsPartHelper.copyUriToFile(fileName, uri, mimeType, true);
					if (AppUtils.isNougatOrLater()) {
						copyUri = FileProvider.getUriForFile(context, "com.skt.prod.tmessage.fileprovider", new File(copyUri.getPath()));
					}
					
					if (copyUri == null) {
						return;
					}
					
					intent.setDataAndType(copyUri, mimeType.toLowerCase());
				} else {
					intent.setDataAndType(uri, mimeType.toLowerCase());
				}
				
				// The file name goes with the intent as title_name, along with the showDetail
				// flag.
				intent.putExtra("title_name", fileName);
				intent.putExtra("showDetail", true);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				context.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				AppToast.showToast(R.string.new_message_unsupported_type_in_device, Toast.LENGTH_SHORT);
			} catch (Exception e) {
				AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
			}
		} else if (MimeTypes.isAudioType(mimeType)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				
				String fileName = MmsPartUtils.getFileNameFromUri(uri);
				
				// The extension is taken the same way as for video, and it is passed to
				// resolveMimeType together with the part's type.
				String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
				
				Uri authorizedUri = MmsPartHelper.copyUriToFile(fileName, uri, mimeType, true);
				
				if (AppUtils.isNougatOrLater()) {
					authorizedUri = FileProvider.getUriForFile(context, "com.skt.prod.tmessage.fileprovider", new File(authorizedUri.getPath()));
				}
				
				if (authorizedUri != null) {
					intent.setDataAndType(authorizedUri, MimeTypes.resolveMimeType(ext, mimeType));
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
							Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}
			} catch (android.content.ActivityNotFoundException e) {
				AppToast.showToast(R.string.new_message_unsupported_type_in_device, Toast.LENGTH_SHORT);
			} catch (Exception e) {
				AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
			}
		} else {
			AppToast.showToast(R.string.new_message_unsupported_type_in_device, Toast.LENGTH_SHORT);
		}
	}
}
