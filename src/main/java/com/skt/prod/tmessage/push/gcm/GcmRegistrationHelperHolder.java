package com.skt.prod.tmessage.push.gcm;

/**
 * Holds the single GcmRegistrationHelper, created when getInstance first loads this class.
 */
final class GcmRegistrationHelperHolder {
    static final GcmRegistrationHelper instance = new GcmRegistrationHelper();
}
