package com.skt.prod.comm.lib.common;

/**
 * Stand-in for the common library's ProdCommEncryption, whose work is done by a native
 * library that is not available. Building one loads that library, which throws
 * UnsatisfiedLinkError as a missing library does; callers already handle that.
 */
public class ProdCommEncryption {

    private static final String LIBRARY = "prodcommencryption";

    public ProdCommEncryption() {
        System.loadLibrary(LIBRARY);
    }

    public native String encrypt(String plain);

    public native String decrypt(String encrypted);
}
