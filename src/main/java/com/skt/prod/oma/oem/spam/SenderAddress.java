/*
 * Finds the sender of a stored message by reading the addr rows of type 137 under that message's
 * id, then decoding the first address with its charset; a fixed placeholder is returned when none
 * is found.
 */
package com.skt.prod.oma.oem.spam;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.mms.pdu.AddressCodec;
import com.skt.prod.oma.mms.pdu.EncodedAddress;

public final class SenderAddress {

	public static String getSenderAddress(Uri smsUri) {

		// The id is taken from the last path segment, so ".../123" leads to a query on SmsUri plus
		// "/123/addr".
		String id = smsUri.getLastPathSegment();
		Uri.Builder builder = MmsUris.SmsUri.buildUpon();
		builder.appendPath(id).appendPath("addr");

		Cursor cursor = MmsQueryHelper.query(builder.build(), new String[] { "address", "charset" }, "type=137", null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					String address = cursor.getString(0);
					if (!TextUtils.isEmpty(address)) {
						byte[] addr_bytes = AddressCodec.toBytes(address);
						int charset = cursor.getInt(1);
						return new EncodedAddress(charset, addr_bytes).getString();
					}
				}
			} finally {
				// The finally block closes the cursor on every path, including the early return of
				// a decoded address.
				cursor.close();
			}
		}
		// Reached when the cursor is null or empty, or when the first address is empty.
		return "Hidden sender address";
	}
	
}
