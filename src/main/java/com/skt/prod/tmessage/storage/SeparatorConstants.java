/*
 * Shares the comma and semicolon separators as one constant array.
 */
package com.skt.prod.tmessage.storage;

public interface SeparatorConstants {

    String[] SEPARATORS = new String[]{",", ";"};
}
