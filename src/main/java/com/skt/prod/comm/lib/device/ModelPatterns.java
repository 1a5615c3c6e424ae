/*
 * Regexes for whole model names: non-digits, digits, then S, K or L, then any letters or digits.
 */
package com.skt.prod.comm.lib.device;

import java.util.regex.Pattern;

public interface ModelPatterns
{
    public static final Pattern sModelPattern = Pattern.compile("[^0-9]+[0-9]+S[A-Za-z0-9]*");
    public static final Pattern kModelPattern = Pattern.compile("[^0-9]+[0-9]+K[A-Za-z0-9]*");
    public static final Pattern lModelPattern = Pattern.compile("[^0-9]+[0-9]+L[A-Za-z0-9]*");
}
