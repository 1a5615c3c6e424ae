package com.skt.prod.tmessage.business.messagecreator;

import android.content.ContentUris;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.oma.mms.util.MmsQueryHelper;

import java.util.List;

final class UpdateMmsIdTask implements Runnable {
	final MessageCreator owner;
	final List ids;
	UpdateMmsIdTask(MessageCreator owner, List ids) { this.owner = owner; this.ids = ids; }

	@Override
	public final void run(){
		long id = ContentUris.parseId(owner.messageUri);
		// For ids [3, 7] and message id 12 this gives "_id IN (<3 and 7 quoted, comma-joined>) AND
		// mid = 12", which limits the delete to this message's parts.
		String where = String.format("%s IN (%s) AND %s = %d", "_id", StringUtil.joinQuoted(ids, ","), "mid", id);
		MmsQueryHelper.delete(MessageCreator.partUri, where);
	}
}
