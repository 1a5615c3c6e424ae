/*
 * Ties a Facebook SDK callback object to the LocalAttachment that owns it.
 */
package com.skt.prod.tmessage.yorumplus.attachment;

import com.facebook.FacebookCallback;

public final class AttachmentHolder implements FacebookCallback {
    final LocalAttachment owner;
	
	public AttachmentHolder(final LocalAttachment owner) {
		this.owner = owner;
	}
}
