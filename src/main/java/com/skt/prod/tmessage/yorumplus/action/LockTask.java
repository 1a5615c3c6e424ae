/*
 * Sets or clears the locked state of a batch of messages in the database and reports the outcome
 * with a toast. The constructor fixes the direction, the background step collects ids and calls
 * the matching MessageDao method, and the post step turns the Boolean result into a lock, unlock
 * or failure toast. MessageActions.updateLockState filters the batch first, so only messages whose
 * state would change reach this task.
 */
package com.skt.prod.tmessage.yorumplus.action;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.util.ArrayList;

final class LockTask extends ConfigurableTask {
    final TaskListener listener;
    /**
     * True locks the batch and false unlocks it; the direction is fixed at construction, so one
     * task never mixes both.
     */
    final boolean locked;

    LockTask(final TaskListener taskListener, final boolean newLockState) {
        this.listener = taskListener;
        this.locked = newLockState;
    }
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		final ArrayList<YorumPlusMessageModel>[] messageModelArrays = (ArrayList<YorumPlusMessageModel>[]) params;
		// Missing params give false, which the post step shows as the failure toast.
		if (messageModelArrays == null || messageModelArrays.length==0) return false;
		
		final ArrayList<YorumPlusMessageModel> messageModels = messageModelArrays[0];
		
		
		final ArrayList<Long> messageIds = new ArrayList();
		
		for (final YorumPlusMessageModel messageModel : messageModels) {
			messageIds.add(messageModel.messageId);
		}
		
		final YorumPlusManager manager = YorumPlusManager.getInstance();
		boolean succeeded = false;
		
		if (!TextValidator.isEmpty(messageIds)) {

			// Either DAO call returns a count of updated rows; success means at least one row
			// changed.
			final int numUpdated = this.locked
					? MessageDao.lockByIds(messageIds)
					: MessageDao.unlockByIds(messageIds);

			// The sender cache refresh and change notice run whenever ids were present, even if no
			// row changed.
			manager.refreshSenderCache();
			ChangeNotifier.notifyConversationChangedIfMigrated(2);
			succeeded = numUpdated > 0;
		}
		
		return succeeded;
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final Boolean succeeded = (Boolean) result;
		super.onPostExecute(succeeded);
		
		if (this.listener != null) {
			succeeded.booleanValue();
			// The listener is told the work is finished before the result toast appears.
			this.listener.onFinish();
		}
		
		if (succeeded.booleanValue()) {
			if (this.locked) {
				AppToast.showToast(R.string.toast_msg_lock, 0);
			} else {
				AppToast.showToast(R.string.toast_msg_unlock, 0);
			}
		} else {
			AppToast.showToast(R.string.toast_msg_failed_to_update_lock_state, 0);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		if (this.listener != null) {
			this.listener.onStart();
		}
	}
}
