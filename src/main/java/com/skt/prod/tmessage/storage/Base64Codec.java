package com.skt.prod.tmessage.storage;

import android.util.Base64;

/**
 * Base64 of MIME encoded-word file names ("=?UTF-8?B?...?="), without line breaks.
 */
public final class Base64Codec {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
