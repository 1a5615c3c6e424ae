// Stand-in for the Kakao Link SDK's string resources (obfuscated "com.a.a.g", the SDK's R.string);
// the text is one of the app's strings.
package com.a.a;

public final class g {
    public static final int com_kakao_alert_install_kakaotalk = com.skt.prod.tmessage.R.string.com_kakao_alert_install_kakaotalk;

    private g() {
    }
}
