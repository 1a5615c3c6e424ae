/*
 * Handler on the given Looper that unpacks each Message for MessageCreator.processMessage. msg.obj
 * becomes the bundle argument if it is a Bundle, or the attachment argument if it is an
 * Attachment; otherwise both stay null. msg.what is passed unchanged.
 */
package com.skt.prod.tmessage.business.messagecreator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.skt.prod.oma.mms.helper.Attachment;

final class MessageHandler extends Handler {
	final MessageCreator owner;
	MessageHandler(MessageCreator owner, Looper looper) { super(looper); this.owner = owner; }

	@Override
	public final void handleMessage(Message  msg){
		Bundle bundle = null;
		Attachment attachment = null;
		if (msg.obj != null) {
			if (msg.obj instanceof Bundle) {
				bundle = (Bundle)msg.obj;
			} else if (msg.obj instanceof Attachment){
				attachment = (Attachment)msg.obj;
			}
		}
		MessageCreator.processMessage(owner, msg.what, bundle, attachment);
	}
}
