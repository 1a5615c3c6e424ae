package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;

import java.util.ArrayList;

/**
 * Puts a freshly loaded message list into the pager adapter and moves the pager back to the
 * message the user was on. bindPages runs from MessageLoadTask.onPostExecute, or from
 * PageChangeListener once scrolling stops.
 */
final class MessagePageBinder {
	
	final MessageDetailActivity activity;
	
	private TimedRecord initialModel = null;
	
	private final ArrayList <TimedRecord> messages;
	
	public MessagePageBinder(MessageDetailActivity activity, ArrayList list, TimedRecord model) {
		super();
		
		this.activity = activity;
		
		this.initialModel = null;
		// The list is copied, so later changes to the caller's list do not alter these pages.
		this.messages = new ArrayList <TimedRecord> ();
		if (!TextValidator.isEmpty(list)) {
			this.messages.addAll(list);
		}
		this.initialModel = model;
	}

	public final void bindPages() {
		
		if ( activity.viewPager != null && activity.adapter != null ) {
			
			// Get the initial model
			TimedRecord currentModel = null;
			if ( initialModel == null ) {
				currentModel = activity.getCurrentMessageModel();
			} else {
				currentModel = initialModel;
			}
			// With no model to anchor on, nothing is rebound; with a model but an empty list, the
			// activity finishes.
			if ( currentModel == null ) {
				
			} else if (TextValidator.isEmpty(messages) ) {
				activity.finish();
			} else {
				// Get the current page from the message list, searching outward from the middle
				int current = (messages.size() / 2) ;
				
				if ( current >= 0 ) {
					boolean found = false;
					// Example: with 5 messages, current starts at 2 and the order checked is 2, 3,
					// 1, 4, 0; the loop stops early once both i and j are outside the list.
					for ( int i=current, j=current+1, k=0; k < messages.size(); i--, j++, k++ ) {
						if ( i >= 0 && i < messages.size() ) {
							TimedRecord model = messages.get(i);
							if ( currentModel.equals(model) ) {
								found = true;
								current = i;
								break;
							}
						}
						if ( j >= 0 && j < messages.size() ) {
							TimedRecord model = messages.get(j);
							if ( currentModel.equals(model) ) {
								found = true;
								current = j;
								break;
							}
						}
						if ( i < 0 && j >= messages.size() ) {
							break;
						}
					}
					if ( !found) {
						current = -1;
					}
				}
				
				// Rearrange the view pages and set current page
				activity.adapter.setMessages(messages);
				if ( current >= 0 ) {
					activity.viewPager.setCurrentItem(current, false);
				}
				
				// After set the pages to view pager, reset the contents of all views
				int childCount = activity.viewPager.getChildCount();
				for ( int i=0; i < childCount; i++ ) {
					View childView = activity.viewPager.getChildAt(i);
					if ( childView != null && ( childView instanceof MessageDetailView ) )  {
						// Reused pages may still show an old model, so each child is pointed at
						// the model at its adapter position. A child whose model left the list
						// gets POSITION_NONE, getModelAt returns null, and the child is left
						// unchanged.
						int idx = activity.adapter.getItemPosition(childView);
						TimedRecord model = activity.adapter.getModelAt(idx);
						if ( model != null ) {
							((MessageDetailView)childView).setCurrentMessageModel(model);
						}
					}
				}
			}
		}
	}
}
