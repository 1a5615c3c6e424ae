package com.skt.prod.tmessage.yorumplus.attachment;

import com.facebook.l;

/**
 * Holds one LocalAttachment, fixed at construction.
 */
public final class AttachmentHolder implements l {
    final LocalAttachment owner;
	
	public AttachmentHolder(final LocalAttachment owner) {
		this.owner = owner;
	}
}
