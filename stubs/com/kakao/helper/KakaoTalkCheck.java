// Stand-in for the Kakao SDK's KakaoTalk app check (the SDK validates the app's signature): whether
// the package is KakaoTalk.
package com.kakao.helper;

import android.content.Context;

public final class KakaoTalkCheck {
    private KakaoTalkCheck() {
    }

    public static boolean isKakaoTalk(Context context, String packageName) {
        return "com.kakao.talk".equals(packageName);
    }
}
