/*
 * Concrete AttachmentBase subclass adding nothing beyond the shared fields and context.
 */
package com.skt.prod.tmessage.yorumplus.attachment;

import android.content.Context;

public final class LocalAttachment extends AttachmentBase {
    private static String emptyText = "";
	
	public LocalAttachment(final Context context) {
		super(context);
	}
}
