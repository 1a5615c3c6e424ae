/*
 * Counts, off the main thread, how many of the given spam-suspicion conversations are dated today.
 * It binds that count to the fragment's category header and enables the action only for a
 * non-empty list. Progress is always dismissed. Binding happens only while the fragment has a
 * view, its activity is not finishing and the task is not cancelled.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.text.format.DateUtils;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;

// internal class
final class LoadSpamCountTask extends ConfigurableTask {
	ArrayList items;
	final TSpamSuspicionConversationsFragment fragment;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		int count = 0;
		
		for (ConversationItem item : (ArrayList<ConversationItem>) this.items) {
			// DateUtils.isToday compares against the device's current day. For example, three
			// items with two dated today give 2.
			if (DateUtils.isToday(item.date)) {
				count += 1;
			}
		}
		return Integer.valueOf(count);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Integer count = (Integer) result;
		
		super.onPostExecute(count);
		
		this.fragment.dismissProgress();
		
		if ((this.fragment.getActivity() == null || !this.fragment.getActivity().isFinishing()) && !this.isCancelled() && this.fragment.getView() != null) {
			this.fragment.categoryHelper.bindData(count);
			// The action depends on the total item count, not the today count, so older items
			// alone still enable it.
			this.fragment.categoryHelper.setActionEnabled(this.items.size() > 0);
		}
	}
	
	LoadSpamCountTask(TSpamSuspicionConversationsFragment fragment, ArrayList items) {
		this.fragment = fragment;
		this.items = items;
	}

}
