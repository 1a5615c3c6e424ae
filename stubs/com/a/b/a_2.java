// Stand-in for the Kakao Link SDK's KakaoParameterException (obfuscated "com.a.b.a"; the app names
// it a_2).
package com.a.b;

public final class a_2 extends Exception {
    final b code;

    public a_2(b code, String message) {
        super(message);
        this.code = code;
    }
}
