// Stand-in for the Kakao Link SDK's string resources (R.string); the text is one of the app's strings.
package com.kakao.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int com_kakao_alert_install_kakaotalk = com.skt.prod.tmessage.R.string.com_kakao_alert_install_kakaotalk;

        private string() {
        }
    }
}
