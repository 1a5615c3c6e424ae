/*
 * Looks up the MMSC url and proxy in the telephony APN table through MmsQueryHelper, keeping rows
 * marked current and, when a name is given, only that APN. The first row whose type list serves
 * MMS fills the fields. A SecurityException, a null cursor or no matching row leaves url and
 * proxyHost null and proxyPort at 80.
 */
package com.skt.prod.oma.mms.transaction;

import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.skt.prod.oma.mms.util.MmsQueryHelper;

/**
 * Where MMS go: the MMSC url and the WAP proxy of the current MMS APN. The fields stay empty
 * (proxyPort 80) when the APN cannot be read.
 */
public final class ConnectionParams {

    private static final String[] APN_PROJECTION = new String[] {
            Telephony.Carriers.TYPE, Telephony.Carriers.MMSC, Telephony.Carriers.MMSPROXY,
            Telephony.Carriers.MMSPORT };

    public String url;
    public String proxyHost;
    public int proxyPort = 80;

    /**
     * Reads the current APN that serves MMS, or the named one when apnName is not null.
     */
    public ConnectionParams(final String apnName) {
        // Only rows with a non-null current column count. The name is trimmed and bound as an
        // argument.
        String selection = "current IS NOT NULL";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(apnName)) {
            selection += " AND " + Telephony.Carriers.APN + " = ?";
            selectionArgs = new String[] { apnName.trim() };
        }
        Cursor cursor = null;
        try {
            cursor = MmsQueryHelper.query(Telephony.Carriers.CONTENT_URI, APN_PROJECTION, selection,
                    selectionArgs, null);
        } catch (SecurityException e) {
            cursor = null;
        }
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns follow APN_PROJECTION: type, MMSC, proxy, port.
                if (!servesMms(cursor.getString(0))) {
                    continue;
                }
                url = trim(cursor.getString(1));
                proxyHost = trim(cursor.getString(2));
                final String port = trim(cursor.getString(3));
                if (!TextUtils.isEmpty(port)) {
                    try {
                        proxyPort = Integer.parseInt(port);
                    } catch (NumberFormatException e) {
                        // keeps 80
                    }
                }
                // Stops at the first MMS row, so later rows never override it.
                break;
            }
        } finally {
            cursor.close();
        }
    }

    private static boolean servesMms(final String types) {
        // An empty type list counts as serving every type. Otherwise one entry, after trimming,
        // must be mms or *, so "default, mms" matches.
        if (TextUtils.isEmpty(types)) {
            return true;
        }
        for (String type : types.split(",")) {
            final String t = type.trim();
            if (t.equals("mms") || t.equals("*")) {
                return true;
            }
        }
        return false;
    }

    private static String trim(final String value) {
        return value == null ? null : value.trim();
    }

    /**
     * A proxy is used only when a host was read; a port alone does not turn it on.
     */
    public boolean isProxyEnabled() {
        return !TextUtils.isEmpty(proxyHost);
    }

    @Override
    public String toString() {
        return "url=" + url + " proxy=" + proxyHost + ":" + proxyPort;
    }
}
