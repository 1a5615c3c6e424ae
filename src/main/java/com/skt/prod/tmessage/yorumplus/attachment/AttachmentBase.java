/*
 * Shared mutable attachment data in public fields; because the constructor is package-private,
 * only classes in this package can extend it.
 */
package com.skt.prod.tmessage.yorumplus.attachment;

import android.content.Context;
import android.net.Uri;

public abstract class AttachmentBase {
    private static String emptyText = "";
    public final Context context;
	
	public String sourceUrl = null;
	public String localPath = null;
	public Uri contentUri = null;
	public int width = 0;
	public int height = 0;
	public String title = null;
	public String subtitle = null;

	AttachmentBase(final Context context) {
		this.context = context;
	}
	
	/**
	 * Takes the subtitle first and the title second.
	 */
	public final void setNames(final String subtitle, final String title) {
		this.title = title;
		this.subtitle = subtitle;
	}
}
