/*
 * Runnable that deletes the media file at one attachment's uri through MmsPartHelper when run; it
 * keeps a reference to its MessageCreator owner.
 */
package com.skt.prod.tmessage.business.messagecreator;

import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.oma.mms.helper.MmsPartHelper;

final class DeleteAttachmentTask implements Runnable {
	final MessageCreator owner;
	final Attachment attachment;
	DeleteAttachmentTask(MessageCreator owner, Attachment attachment) { this.owner = owner; this.attachment = attachment; }

	@Override
	public final void run(){
		MmsPartHelper.deleteMediaFile(attachment.uri);
	}
}
