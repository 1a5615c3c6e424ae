/*
 * Concrete AttachmentBase subclass adding nothing beyond the shared fields and context.
 */
package com.skt.prod.tmessage.yorumplus.attachment;

import android.content.Context;

public final class RemoteAttachment extends AttachmentBase {
    private static String emptyText = "";
	
	public RemoteAttachment(final Context context) {
		super(context);
	}
}
