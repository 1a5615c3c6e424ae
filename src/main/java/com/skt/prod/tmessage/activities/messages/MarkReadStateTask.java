/*
 * Marks one message read or unread and tells other screens about the change through a local
 * broadcast. onPreExecute runs on the UI thread, shows progress, and captures any memo text typed
 * for this message. doInBackground writes the read flag and the memo, then reloads the message.
 * onPostExecute updates the in-memory message and broadcasts only when the reloaded flag matches
 * the requested one.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class MarkReadStateTask extends ConfigurableTask {
	final TMessageDetailActivity activity;
	/**
	 * True asks for read (flag 1), false asks for unread (flag 0).
	 */
	final boolean markAsRead;
	/**
	 * Set in onPreExecute and read in doInBackground. It stays null unless the message on screen
	 * is this task's message.
	 */
	private String memoText = null;
	final ChatMessage message;

	MarkReadStateTask(TMessageDetailActivity activity, ChatMessage message, boolean markAsRead) {
		this.activity = activity;
		this.message = message;
		this.markAsRead = markAsRead;
	}

	@Override
	protected final Object doInBackground(Object[] param) {
		// markListRead takes a list, so the single message is wrapped in a one-element list.
		ArrayList<ChatMessage> list = new ArrayList<>();
		list.add(this.message);

		MessageStateManager.markListRead(list, this.markAsRead);
		if (this.memoText != null) {
			TMessageDetailActivity.applySubject(this.activity, this.message, this.memoText);
		}
		//更新実行後のメッセージ取得
		return MessageDao.getMessageById(this.message.id);
	}

	@Override
	protected final void onPostExecute(Object object) {
		// The result is the message reloaded after the update, so the checks below use the stored
		// read flag, not the requested one.
		MessageModel updatedList = (ChatMessage) object;
		this.activity.dismissProgressDialog();

		// If the stored flag does not match the request, for example a read request that still
		// reads back 0, neither the in-memory message nor the broadcast is changed.
		if (this.markAsRead && (updatedList.read == 1)) {
			this.message.read = 1;

			// The broadcast carries the message id so receivers can find the affected message.
			Intent intent = new Intent("READ_BY_USER");
			intent.putExtra("message_id", this.message.id);
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
		}
		else if (!this.markAsRead && (updatedList.read == 0)) {
			this.message.read = 0;

			Intent intent = new Intent("UNREAD_BY_USER");
			intent.putExtra("message_id", this.message.id);
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
		}
	}

	@Override
	protected final void onPreExecute() {
		// The dialog shown here is dismissed in onPostExecute.
		this.activity.showProgress("");

		MessageDetailView detailView = this.activity.getCurrentPageView();
		if (detailView != null) {
			// The memo is captured only when the page on screen shows this same message, so a memo
			// typed on another page is never applied to it.
			if (this.message.equals(detailView.getCurrentMessageModel())) {
				this.memoText = detailView.getCurrentMemoText();
			}
		}
	}
}
