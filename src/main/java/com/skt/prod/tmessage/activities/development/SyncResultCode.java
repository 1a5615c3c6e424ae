/*
 * Outcome codes for comparing a pattern's server and client results. Each constant carries the
 * integer code used to query stored assert results, and toString gives a Korean description for
 * display.
 */
package com.skt.prod.tmessage.activities.development;

enum SyncResultCode {
    INVALID_CLIENT_DATA(-2),
    INVALID_SERVER_DATA(-1),
    SERVER_CLIENT_EQUAL(0), // 서버 클라이언트 데이터가 일치함.(perfect)
    SERVER_ONLY(1),
    CLIENT_ONLY(2),
    SERVER_CLIENT_DIFF(3);

    final int code;

    SyncResultCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        switch (this) {
            case SERVER_CLIENT_EQUAL:
                return "결과가 일치 합니다";
            case SERVER_ONLY:
                return "서버 결과만 있네요.";
            case CLIENT_ONLY:
                return "클라이언트만 있네요.";
            case SERVER_CLIENT_DIFF:
                return "결과가 다릅니다";
            case INVALID_SERVER_DATA:
                return "서버 결과가 유효하지 않습니다";
            case INVALID_CLIENT_DATA:
                return "클라이언트 결과가 유효하지 않습니다";
        }
        // The switch covers all six constants, so this is not reached; Java still requires a
        // return after the switch.
        return null;
    }
}
