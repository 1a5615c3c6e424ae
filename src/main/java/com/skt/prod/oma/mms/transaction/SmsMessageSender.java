/*
 * Sends one stored SMS row through SmsManager. canDownload() checks the body, airplane mode and
 * default-app state, splits the text into parts and updates the row's status. It then builds the
 * sent and delivery PendingIntents and calls sendMultipartTextMessage for one destination. In the
 * isPantech() branch the destination string looks like a;b;c, and the second constructor argument
 * holds comma-separated send results whose count is the index of the next destination, so repeated
 * calls walk through the list. Other profiles always send to the first entry.
 */
package com.skt.prod.oma.mms.transaction;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.config.MmsConfig;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.ChangeNotifier;

import java.util.ArrayList;

public final class SmsMessageSender extends MessageSender {

	private static String defaultValue = "";

	private final Uri messageUri;
	/**
	 * A semicolon-separated list. It is not final because canDownload rewrites it to the gateway
	 * address or strips its spaces.
	 */
	private String destinations;
	private final boolean deliveryReport;
	private final String serviceCenter2;

	public SmsMessageSender(final String destination, String serviceCenter,
			final String body, final long threadId,
			final boolean deliveryReport, final Uri messageUri) {

		super(null, body, threadId);

		this.deliveryReport = deliveryReport;
		this.destinations = destination;
		// A null value becomes defaultValue.
		this.serviceCenter2 = (serviceCenter == null) ? defaultValue
				: serviceCenter;
		this.messageUri = messageUri;
	}

	@Override
	public final boolean canDownload(final long expiresInSeconds)
			throws MmsException {
		// Split here for the checks below; destArray is split again after the gateway and
		// space rewrites.
		String[] destArray = destinations.split(";");

		if (null == body) {
			throw new MmsException("Null message body or have multiple destinations.");
		}

		// Throws when airplane mode is on or the app is not the default SMS app, before the row is
		// touched.
		if (OemConfig.isAirplaneMode() || !DefaultSmsHelper.isDefaultApp()) {
			throw new MmsException("SmsMessageSender.sendMessage: Airplane mode is on");
		}

		final SmsManager smsManager = SmsManager.getDefault();
		final ArrayList<String> messages;

		// When a gateway is configured and the destination is an email address, the body becomes
		// "address body" and the gateway number becomes the destination.
		if ((MmsConfig.getGatewayAddress() != null)
				&& MmsUris.isEmailAddress(this.destinations)) {
			// Put the original destination in front of the body and send it
			// to the gateway address instead.
			final String bodyWithAddress = this.destinations + " " + this.body;
			this.destinations = MmsConfig.getGatewayAddress();

			messages = smsManager.divideMessage(bodyWithAddress);
		} else {
			messages = smsManager.divideMessage(this.body);

			// Spaces are removed, so "010 1234;020" becomes "0101234;020".
			this.destinations = this.destinations.replaceAll(" ", "");
		}

		destArray = this.destinations.split(";");

		final int messageCount = messages.size();

		if (0 == messageCount) {
			throw new MmsException(
					"SmsMessageSender.sendMessage: divideMessage returned empty messages. Original message is \""
							+ body + "\"");
		}

		if (DeviceProfile.isPantech()) {
			// offset is the count of stored results: a blank value gives 0, and "0,0" gives 2.
			int offset = 0;
			if (!TextValidator.isBlank(this.serviceCenter2)) {
				String[] sentDestArray = serviceCenter2.split(",");
				offset = sentDestArray.length;
			}

			// A new 0 is appended for this attempt: a blank value gives "0", and "0,0" gives
			// "0,0,0".
			String sendResult = offset == 0 ? "0" : this.serviceCenter2 + ","
					+ "0";

			ContentValues values = new ContentValues();
			values.put("x_send_result", sendResult);

			// Only a single destination or the last one updates the status to 4 and sets
			// x_extra_boxtype. For a;b;c with two stored results, offset+1 is 3, so the status is
			// updated.
			if (1 == destArray.length || (offset + 1) == destArray.length) {
				if (!MessageStore.updateStatus(this.messageUri, 4, 0)) {
					throw new MmsException(
							"SmsMessageSender.sendMessage: couldn't move message to outbox: "
									+ this.messageUri);
				}

				values.put("x_extra_boxtype", Integer.valueOf(4));
			}

			MmsQueryHelper.update(
					TApplication.getInstance().getContentResolver(),
					this.messageUri,
					values,
					null);

			ChangeNotifier.getInstance()
					.notifyChanged(
							"SMS_MOVED_FOLDER",
							2);
		} else if (!MessageStore.updateStatus(this.messageUri, 4, 0)) {
			throw new MmsException(
					"SmsMessageSender.sendMessage: couldn't move message to outbox: "
							+ this.messageUri);
		}

		final ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(
				messageCount);
		final ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(
				messageCount);

		// When a report is requested, every part shares one delivery PendingIntent. Otherwise the
		// list stays empty.
		if (this.deliveryReport) {
			final TApplication tapp = TApplication.getInstance();

			final Intent srIntent = new Intent(
					"com.android.mms.transaction.MessageStatusReceiver.MESSAGE_STATUS_RECEIVED",
					this.messageUri, tapp, MessageStatusReceiver.class);

			final PendingIntent pi = PendingIntent.getBroadcast(tapp, 0,
					srIntent, 0);

			for (int i = 0; i < messageCount; i++) {
				deliveryIntents.add(pi);
			}
		}

		final Intent siIntent = new Intent(
				"com.android.mms.transaction.MESSAGE_SENT",
				this.messageUri, TApplication.getInstance(), SmsReceiver.class);

		// Every part gets a sent intent. Only the last part's intent carries the extra that tells
		// the receiver to continue with the next message.
		final Intent partIntent = new Intent(
				"com.android.mms.transaction.MESSAGE_SENT",
				this.messageUri, TApplication.getInstance(), SmsReceiver.class);
		// Parts before the last reuse request code 0 with an identical intent, so they share one
		// PendingIntent. The last part uses request code 1, so its SendNextMsg extra is not merged
		// into the others, because PendingIntent matching ignores extras. With 3 parts, this gives
		// two plain intents followed by the flagged one.
		for (int i = 1; i < messageCount; i++) {
			sentIntents.add(PendingIntent.getBroadcast(
					TApplication.getInstance(), 0, partIntent, 0));
		}
		siIntent.putExtra("SendNextMsg", true);
		sentIntents.add(PendingIntent.getBroadcast(
				TApplication.getInstance(), 1, siIntent, 0));

		try {
			if (DeviceProfile.isPantech()) {
				// 저장된 SendResult 값을 확인해 다음 전송 목적지 index에 따라
				// 목적지 전화번호를 설정해 줌.
				int offset = 0;
				if (!TextValidator.isBlank(this.serviceCenter2)) {
					String[] sentDestArray = this.serviceCenter2.split(",");
					offset = sentDestArray.length;
				}

				// destArray[offset] is the next destination without a stored result.
				smsManager.sendMultipartTextMessage(
						normalizeAddress(destArray[offset]),
						serviceCenter,
						messages,
						sentIntents,
						deliveryIntents);
			} else {
				smsManager.sendMultipartTextMessage(
						normalizeAddress(destArray[0]),
						serviceCenter, messages, sentIntents, deliveryIntents);
			}
		} catch (NullPointerException e) {
			// A NullPointerException from the send does not throw. Instead it is reported by
			// starting SmsService directly with MESSAGE_SENT and result 2.
			siIntent.setClass(TApplication.getInstance(), SmsService.class);
			siIntent.setAction("com.android.mms.transaction.MESSAGE_SENT");
			siIntent.putExtra("result", 2);

			TApplication.getInstance().startService(siIntent);
		} catch (Exception e) {
			// Any other exception is rethrown as MmsException.
			throw new MmsException(
					"SmsMessageSender.sendMessage: caught "
							+ e
							+ " from SmsManager.sendTextMessage()");
		}

		return false;
	}

	/**
	 * Strips the country code only when the network operator starts with 450. Otherwise the
	 * address is returned as it is.
	 */
	private static String normalizeAddress(final String address) {
		final DeviceProfile profile = DeviceProfile.getInstance();
		boolean isKoreanNetwork = TextValidator.isNotEmpty(profile.networkOperator)
				&& profile.networkOperator.startsWith("450");

		return (isKoreanNetwork) ? PhoneNumberFormatter.stripCountryCode(address)
				: address;
	}
}
