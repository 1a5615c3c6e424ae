/*
 * Runnable that deletes the media file of every attachment in its list, in list order; the raw
 * list must hold only Attachment objects, or the loop's cast fails.
 */
package com.skt.prod.tmessage.business.messagecreator;

import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.oma.mms.helper.MmsPartHelper;

import java.util.ArrayList;

final class DeleteAttachmentsTask implements Runnable {
	final MessageCreator owner;
	final ArrayList attachments;
	DeleteAttachmentsTask(MessageCreator owner, ArrayList attachments) { this.owner = owner; this.attachments = attachments; }

	@Override
	public final void run(){
		for (Attachment curr: (ArrayList<Attachment>)attachments) {
			MmsPartHelper.deleteMediaFile(curr.uri);
		}
	}
}
