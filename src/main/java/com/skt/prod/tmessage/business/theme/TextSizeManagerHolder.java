/*
 * Holds the single TextSizeManager, built when this class is first initialized on its first
 * access.
 */
package com.skt.prod.tmessage.business.theme;

final class TextSizeManagerHolder {
    static final TextSizeManager instance = new TextSizeManager();
}
