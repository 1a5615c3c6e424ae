/*
 * Deletes the chosen spam messages off the UI thread, with a progress indicator shown first.
 * Afterwards it either reloads the list with a success toast or reports that nothing was deleted,
 * and then leaves selection mode.
 */
package com.skt.prod.tmessage.activities.spam;

import android.widget.Toast;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;

import java.util.ArrayList;

final class DeleteMessagesTask extends ConfigurableTask {
	ArrayList messages;
	final TSpamMessagesFragment fragment;
	public DeleteMessagesTask(final TSpamMessagesFragment f, ArrayList objects) {
		messages = null;
		fragment = f;
		messages = objects;
	}

	@Override
	protected final void onPreExecute() {
		fragment.showProgress("");
	}

	@Override
	protected final java.lang.Object doInBackground(Object params[]) {
		fragment.dismissProgress();
		// When TextValidator reports the list empty, the count is 0 and MessageDeleter is never
		// called, which sends onPostExecute down the no-deletion branch.
		int del = TextValidator.isEmpty(messages)? 0: MessageDeleter.deleteMessagesByIds(messages);
		return del;	
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		int count = (Integer)result;
		
		if(count > 0)
		{
			fragment.reloadMessages();
			AppToast.showToast(R.string.toast_msg_delete, Toast.LENGTH_SHORT);
		}
		else
		{
			fragment.dismissProgress();
			AppToast.showToast(R.string.toast_msg_no_msg_deleted, Toast.LENGTH_SHORT);
		}
		
		// This runs after both branches, so the fragment leaves selection mode after every delete
		// attempt.
		fragment.setSelectionMode(false);
	}
}
