// Stand-in for the Kakao Link SDK's KakaoLink entry class (obfuscated "com.a.a.c").
// a(Context) gives the link object; a_3 / b_3 / a() are the app key, app version and the extra
// parameters handed to the message builder. The SDK cannot be had; the values are fixed here.
package com.a.a;

import android.content.Context;

public final class c {
    public static final String a_3 = "YOUR_KAKAO_APP_KEY";
    public static final String b_3 = "1.0";

    final Context context;

    private c(Context context) {
        this.context = context;
    }

    public static c a(Context context) {
        return new c(context);
    }

    public static String a() {
        return "{}";
    }
}
