/*
 * Holds the single ClosingNoticeManager, created when this class is first initialized.
 */
package com.skt.prod.tmessage;

final class InstanceHolder {
	static final ClosingNoticeManager instance = new ClosingNoticeManager();
}
