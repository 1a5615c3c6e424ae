/*
 * Handles a click tied to a BaseDialog for the spam-suspicion fragment. For a non-empty contact
 * list, it deletes the conversations through MessageDeleter.deleteAndRun on the fragment's
 * activity, then runs a follow-up chosen by the dialog's checkbox. Checked leads to
 * DeleteSelectedRunnable, which also deletes the threads through BlockListManager and blocks the
 * names. Unchecked leads to FinishActivityRunnable, which only dismisses progress. Both follow-ups
 * reach the activity, and the delete path also reaches the contacts, through this listener.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;

import java.util.ArrayList;

// internal class
final class SpamActionClickListener implements View.OnClickListener {
	
	final ArrayList contacts;
	final BaseDialog dialog;
	final TSpamSuspicionConversationsFragment fragment;
	
	@Override
	public final void onClick(View item) {
		// An empty list makes the click do nothing.
		if (!TextValidator.isEmpty(this.contacts)) {
			// The fragment's activity must be a TBaseFragmentActivity, since both follow-ups call
			// its dismissProgress.
			TBaseFragmentActivity fragmentActivity = (TBaseFragmentActivity) this.fragment.getActivity();
			
			Runnable runnable = null;
			
			if (this.dialog.isCheckBoxChecked()) {
				runnable = new DeleteSelectedRunnable(this, fragmentActivity);
			} else {
				runnable = new FinishActivityRunnable(this, fragmentActivity);
			}
			
			MessageDeleter.deleteAndRun(fragmentActivity, this.contacts, runnable);
		}
	}
	
	SpamActionClickListener(TSpamSuspicionConversationsFragment fragment, ArrayList locContacts, BaseDialog dialog) {
		this.fragment = fragment;
		this.contacts = locContacts;
		this.dialog = dialog;
	}

}
