/*
 * Moves the chosen spam messages back to the inbox on a background thread and reports the outcome
 * on the UI thread. While restoring, it pauses the throttled "CONVERSATION_CHANGED" observer for
 * the duration of the loop. A finally block then resumes that observer and sends one
 * conversation-changed notification. onPostExecute uses the restored count to choose between
 * reloading the list with a success toast and showing a failure toast.
 */
package com.skt.prod.tmessage.activities.spam;

import android.widget.Toast;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.business.ThrottledNotifier;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;

final class RestoreMessagesTask extends ConfigurableTask {
	ArrayList messages;
	final TSpamMessagesFragment fragment;

	public RestoreMessagesTask(final TSpamMessagesFragment f, ArrayList objects) {
		messages = null;
		fragment = f;
		messages = objects;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return restoreMessages();
	}

	@Override
	protected final void onPreExecute() {
		fragment.showProgress("");
	}

	@Override
	protected final void onPostExecute(Object result) {
		int count = (Integer)result;
		
		fragment.dismissProgress();
		
		// A count of 0 covers both an empty selection and every restore returning 0.
		if(count > 0)
		{
			fragment.reloadMessages();
			AppToast.showToast(R.string.toast_msg_recovery, Toast.LENGTH_SHORT);
		}
		else
		{
			fragment.dismissProgress();
			AppToast.showToast(R.string.toast_msg_fail, Toast.LENGTH_SHORT);
		}
		
		fragment.setSelectionMode(false);
		
	}

	/**
	 * Returns how many messages restoreToInbox reported as moved; for example, three messages
	 * where one returns 0 give 2. An empty list returns 0 before the notifier is paused, so no
	 * resume or notification happens.
	 */
	private Integer restoreMessages() {
		if (TextValidator.isEmpty(messages)) {
			return 0;
		}
		int count = 0;
		
		try {
			ChangeNotifier notifier = ChangeNotifier.getInstance();
			if (!TextValidator.isBlank("CONVERSATION_CHANGED")) {
				ThrottledNotifier throttled = (ThrottledNotifier) notifier.observers.get("CONVERSATION_CHANGED");
				if (throttled != null) {
					throttled.pause();
				}
			}
			for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
				final ChatMessage message = (ChatMessage) iterator
						.next();

				// counts every message that was restored
				if (MessageActions.restoreToInbox(message) > 0) {
					count++;
				}
			}
		} finally {
			// Because this is in the finally block, the observer is resumed and the notification
			// sent even if a restore throws, so the observer is not left paused.
			ChangeNotifier.getInstance().resume("CONVERSATION_CHANGED");  
			ChangeNotifier.notifyConversationChanged ();
		}
		return count;
	}
}
