/*
 * Runnable that scans the given media path text for spans and stores the result in the content_url
 * column of one message row via MessageDao. It also sets URL preview state when any span is found.
 */
package com.skt.prod.tmessage.business.messagecreator;

import android.content.ContentValues;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.ContactUpdater;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.database.dao.MessageDao;

import java.util.Collection;
import java.util.List;

final class UpdateContentUrlTask implements Runnable {
	final MessageCreator owner;
	final String mediaPath;
	final Collection recipients;
	final long messageId;
	UpdateContentUrlTask(MessageCreator owner, String mediaPath, Collection recipients, long messageId) {
		this.owner = owner;
		this.mediaPath = mediaPath;
		this.recipients = recipients;
		this.messageId = messageId;
	}

	@Override
	public final void run(){
		ContentValues values = new ContentValues();

		List<String> spans = SpanFinder.findSpans(mediaPath);
		// No spans stores the marker "N". Spans [a, b] store "a b", and only the first span, a, is
		// used with the comma-joined recipients for the preview state.
		if (TextValidator.isEmpty(spans)) {
			values.put("content_url", "N");
		} else {
			values.put("content_url", TextUtils.join(" ", spans));
			ContactUpdater.setUrlPreviewState(values, TextUtils.join(",", recipients), spans.get(0));
		}
		MessageDao.updateMessage(messageId, values);
	}
}
