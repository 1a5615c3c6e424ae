// Stand-in for the Kakao Link SDK's KakaoParameterException, with its error kind (ERROR_CODE).
package com.kakao;

public final class KakaoParameterException extends Exception {
    /** Stand-in for the SDK's parameter error kind. */
    public enum ERROR_CODE {
        DUPLICATE_OBJECTS_USED,
        CORE_PARAMETER_MISSING
    }

    final ERROR_CODE code;

    public KakaoParameterException(ERROR_CODE code, String message) {
        super(message);
        this.code = code;
    }
}
