package com.skt.prod.oma.oem.config;

/**
 * MMS settings for the carrier: HTTP headers and timeouts used towards the MMSC, the SMS gateway
 * for e-mail recipients, and the app's delays after a send or download.
 */
public final class MmsConfig {

    private static final MmsConfig instance = new MmsConfig();

    private static final String USER_AGENT = "Android-Mms/2.0";
    private static final String UA_PROF_TAG_NAME = "x-wap-profile";
    private static final int HTTP_TIMEOUT_MILLIS = 60 * 1000;
    private static final long SEND_DELAY_MILLIS = 500L;
    private static final long REFRESH_DELAY_MILLIS = 1000L;

    private MmsConfig() {
    }

    public static MmsConfig getInstance() {
        return instance;
    }

    public static String getUserAgent() {
        return USER_AGENT;
    }

    public static String getUaProfTagName() {
        return UA_PROF_TAG_NAME;
    }

    /**
     * No UA-Prof document is announced.
     */
    public static String getUaProfUrl() {
        return null;
    }

    public static int getHttpTimeout() {
        return HTTP_TIMEOUT_MILLIS;
    }

    /**
     * Extra HTTP headers as "name:value|name:value"; none.
     */
    public static String getCustomHeaders() {
        return null;
    }

    /**
     * Value in the custom headers that stands for the phone's line number.
     */
    public static String getLineNumberTag() {
        return "##LINE1##";
    }

    /**
     * No SMS-to-e-mail gateway: e-mail recipients go by MMS.
     */
    public static String getGatewayAddress() {
        return null;
    }

    /**
     * The notify response goes to the MMSC, not to the notification's content location.
     */
    public static boolean isSendToContentLocation() {
        return false;
    }

    public static long getSendDelay() {
        return SEND_DELAY_MILLIS;
    }

    public static long getRefreshDelay() {
        return REFRESH_DELAY_MILLIS;
    }
}
