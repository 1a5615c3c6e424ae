// Stand-in for the Kakao Link SDK's KakaoLink entry class.
// getKakaoLink(Context) gives the link object; appKey / appVer / makeExtra() are the app key, app
// version and the extra parameters handed to the message builder. The SDK cannot be had; the values
// are fixed here.
package com.kakao;

import android.content.Context;

public final class KakaoLink {
    public static final String appKey = "YOUR_KAKAO_APP_KEY";
    public static final String appVer = "1.0";

    final Context context;

    private KakaoLink(Context context) {
        this.context = context;
    }

    public static KakaoLink getKakaoLink(Context context) {
        return new KakaoLink(context);
    }

    public static String makeExtra() {
        return "{}";
    }
}
