package com.skt.prod.tmessage.activities.base;

/**
 * States of the date popup's fade: NONE before any fade or after a cancel, SHOWING or HIDING while
 * a fade runs, IDLE once it has ended.
 */
final class PopupState {
    static final int NONE = 0;
    static final int SHOWING = 1;
    static final int HIDING = 2;
    static final int IDLE = 3;

    private PopupState() {
    }
}
