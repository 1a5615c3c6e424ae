/*
 * Holds the single LayoutManager, created on first use of getInstance.
 */
package com.skt.prod.oma.mms.layout;

final class LayoutManagerHolder {

    static final LayoutManager INSTANCE = new LayoutManager();
}
