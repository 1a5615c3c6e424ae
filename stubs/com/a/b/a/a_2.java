// Stand-in for the Kakao SDK's app check (obfuscated "com.a.b.a.a"; the app names it a_2): whether
// the package is KakaoTalk.
package com.a.b.a;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static boolean a(Context context, String packageName) {
        return "com.kakao.talk".equals(packageName);
    }
}
