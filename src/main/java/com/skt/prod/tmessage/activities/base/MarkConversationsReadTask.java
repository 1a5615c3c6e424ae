/*
 * Background task that marks a batch of conversation items read. It shows a progress indicator
 * before starting and a toast after finishing, then leaves edit mode. onPreExecute opens the
 * progress view. doInBackground either hands the whole list to the provider or sorts items into
 * two thread-id lists by kind. onPostExecute then dismisses progress on the main thread. The mode
 * given to the constructor is passed unchanged to MessageStateManager.markTypeRead.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.spam.MessageStore;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.activities.YorumPlusSenderItem;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;
import java.util.Iterator;

final class MarkConversationsReadTask extends ConfigurableTask {
	MarkConversationsReadTask(final TBaseConversationsActivity act, final ArrayList items, final int mode) {
		super();
		this.activity = act;
		this.items = items;
		this.mode = mode;
	}
 
	private final TBaseConversationsActivity activity;
 
	private final ArrayList items;
 
	private final int mode;
 
	@Override
	protected final Object doInBackground(final Object[] param) {
		// The first item's selected flag decides the path for the whole batch, so items must be
		// non-empty. When that flag is set, the entire list goes to markProviderRead and nothing
		// is filtered per item.
		if (((ConversationItem)items.get(0)).isSelected()) {
			MessageStateManager.markProviderRead(items);
		} else {
			final ArrayList threadIds = new ArrayList<>();
			final ArrayList yorumThreadIds = new ArrayList<>();
			final Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				final ConversationItem item = (ConversationItem) iterator.next();
				// Yorum-plus sender items are marked read through YorumPlusManager.deleteMessages,
				// which marks their threads read; items with a null sender are skipped.
				if (item instanceof YorumPlusSenderItem) {
					final YorumPlusSenderItem senderItem = (YorumPlusSenderItem)item;
					final YorumPlusSenderModel tdodmodel = senderItem.sender;
					if (tdodmodel != null) {
						yorumThreadIds.add(tdodmodel.threadId);
					}
				} else {
					// Other items count only when they have unread messages and a thread id > 0. The rest
					// are dropped without notice.
					if (item.unreadCount > 0) {

						// On a matching device profile, a conversation whose contact name is a
						// known number also has its cell broadcasts marked read. This happens once
						// for each such item in the loop.
						if (DeviceProfile.isFoxconn() && PhoneNumberFormatter.isKnownNumber(item.getContactName())) {
							MessageStore.markCellBroadcastsRead(null, true);
						}
						final long threadId = item.getThreadId();
						if (threadId > 0) {
							threadIds.add(threadId);
						}
					}
				}
			}
			// Each bulk call runs only when its list has entries. For example, a batch made up
			// only of YorumPlusSenderItem rows never calls markTypeRead.
			if (!TextValidator.isEmpty(threadIds)) {
				MessageStateManager.markTypeRead(threadIds, mode);
			}
			if (!TextValidator.isEmpty(yorumThreadIds)) {
				YorumPlusManager.getInstance();
				YorumPlusManager.deleteMessages(yorumThreadIds);
			}
		}
		// Notifications are cleared on both paths, after the marking calls have returned.
		MessageNotificationManager.getInstance().requestClearAll();
		return null;
	}
 
	@Override
	protected final void onPostExecute(final Object param) {
		super.onPostExecute((Void) param);
		// Runs on the main thread after doInBackground; the null result carries nothing.
		activity.dismissProgress();
		AppToast.showToast(R.string.toast_msg_marked_as_read, Toast.LENGTH_SHORT);
		activity.exitEditMode();
	}
 
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgress("", false);
	}
}
