/*
 * Content URIs the app queries. Most are built by buildUri under the app's own
 * com.skt.prod.tmessage authority; the two canonical address URIs point at the mms-sms provider
 * instead.
 */
package com.skt.prod.tmessage.database;

import android.net.Uri;

public final class DatabaseUris {
	public static final Uri baseUri = Uri.parse("content://com.skt.prod.tmessage");

	public static final Uri reservedUri = buildUri("reserved");
	public static final Uri reservedSmsUri = buildUri("reserved/sms");
	public static final Uri reservedMmsUri = buildUri("reserved/mms");

	public static final Uri localSpamUri = buildUri("local_spam");
	public static final Uri localSpamSmsUri = buildUri("local_spam/sms");
	public static final Uri localSpamMmsUri = buildUri("local_spam/mms");

	public static final Uri spamTextUri = buildUri("spam_text");
	public static final Uri spamNumberUri = buildUri("spam_number");

	public static final Uri mmsUri = buildUri("mms");
	public static final Uri smsUri = buildUri("sms");
	public static final Uri partUri = buildUri("part");
	public static final Uri canonicalAddressesUri = Uri.parse("content://mms-sms/canonical-addresses");
	public static final Uri canonicalAddressUri = Uri.parse("content://mms-sms/canonical-address");

	public static Uri buildUri(String suffix) {
		return Uri.parse("content://com.skt.prod.tmessage/" + suffix);
	}
}
