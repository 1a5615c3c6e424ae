/*
 * Deletes a batch of messages as a task: the constructor captures the models and a listener, the
 * background step gathers ids and removes rows, and the post step reports the count by toast.
 * Removal runs in a fixed order: message rows first, then share rows for the same ids, then
 * senders left without any message. Notifications and unread state are updated only after a
 * nonzero message delete. The listener gets onStart before the work and onFinish after the toast.
 */
package com.skt.prod.tmessage.yorumplus.action;

import android.os.Message;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;
import com.skt.prod.tmessage.yorumplus.database.message.SenderDao;
import com.skt.prod.tmessage.yorumplus.database.message.ShareDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.util.ArrayList;

final class DeleteTask extends ConfigurableTask {
    final TaskListener listener;
    final ArrayList messages;

    DeleteTask(final TaskListener taskListener, final ArrayList messageModels) {
        this.listener = taskListener;
        this.messages = messageModels;
    }
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		final Boolean[] deleteLockingParams = (Boolean[]) params;

		// Absent or empty params mean locked messages are kept; passing true as the first element
		// removes them as well.
		final boolean deleteLocking = deleteLockingParams!=null && deleteLockingParams.length!=0 ? deleteLockingParams[0].booleanValue() : false;
		
		final ArrayList<Long> messageIds = new ArrayList();
		
		for (final YorumPlusMessageModel messageModel : (ArrayList<YorumPlusMessageModel>) this.messages) {
			// With deleteLocking false, any model whose lockedFlag is nonzero is skipped, so a
			// batch made only of locked messages yields no ids, a count of 0 and the
			// nothing-deleted toast.
			if (deleteLocking || messageModel.lockedFlag==0) {
				messageIds.add(messageModel.messageId);
			}
		}

		final YorumPlusManager chatManager =  YorumPlusManager.getInstance();

		int numDeleted = 0;
		
		// The assignment inside the condition runs only for a non-empty id list, and if the DAO
		// removes no rows all the follow-up cleanup below is skipped too.
		if (!TextValidator.isEmpty(messageIds)
			&& (numDeleted = MessageDao.deleteByIds(messageIds))>0) {

			ShareDao.deleteByMessageIds(messageIds);

			// The sender cache is refreshed only when orphan senders were actually removed.
			if (SenderDao.deleteOrphanSenders() > 0) {
				chatManager.refreshSenderCache();
			}

			ChangeNotifier.notifyConversationChangedIfMigrated(3);
			final MessageNotificationManager notificationManager = MessageNotificationManager.getInstance();
			if (!TextValidator.isEmpty(messageIds)) {
				final Message message = notificationManager.handler.obtainMessage(1403);
				// The same id list is handed to the notification handler as the message payload.
				message.obj = messageIds;
				notificationManager.handler.sendMessage(message);
			}
			MessageStateManager.getInstance().scheduleUnreadRefresh();
		}

		return numDeleted;
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final Integer numDeleted = (Integer) result;
		
		// A null result counts as zero deleted.
		if ((numDeleted == null ? 0 : numDeleted.intValue()) > 0) {
			AppToast.showToast(R.string.toast_locked_msg_delete, 0);
			MessageNotificationManager.getInstance().requestClearAll();
		} else {
			AppToast.showToast(R.string.toast_msg_no_msg_deleted, 0);
		}
		
		if (this.listener != null) {
			this.listener.onFinish();
		}
	}
	
	@Override
	protected final void onPreExecute() {
		if (this.listener != null) {
			this.listener.onStart();
		}
	}
}
