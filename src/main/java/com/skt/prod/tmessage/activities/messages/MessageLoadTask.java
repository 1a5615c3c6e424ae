/*
 * Loads the messages around its owner's model, or around the pager's current message when that
 * model is null, off the main thread. It then sets the activity's previous/next flags and binds
 * the list to the pager: at once when the pager is idle, otherwise deferred.
 */
package com.skt.prod.tmessage.activities.messages;

import android.support.v4.view.ViewPager;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;

import java.util.ArrayList;

final class MessageLoadTask extends ConfigurableTask {
	
	/**
	 * The model counts as being at an end when it appears within this many entries of either end
	 * of the loaded list.
	 */
	final private static int edgeRange = 49;
	
	final ShowMessageRunnable owner;
	
	private boolean hasPrevious = true;
	
	private boolean hasNext = true;
	
	MessageLoadTask(ShowMessageRunnable owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object ... args) {
		ArrayList list = null;
		if ( this.isCancelled() ) {
			list = new ArrayList();
		} else {
			TimedRecord model = null;
			if ( owner.model == null ) {
				model = owner.activity.getCurrentMessageModel();
			} else {
				model = owner.model;
			}
			if ( model == null ) {
				// With no model to load around, cancelling makes onPostExecute skip everything, so
				// the activity is neither rebound nor finished.
				this.cancel(false);
				list = new ArrayList();
			} else {
				list = owner.activity.loadMessages(model);
				if ( TextValidator.isEmpty(list) ) {
					hasPrevious = false;
					hasNext = false;
				} else {
					hasPrevious = true;
					hasNext = true;
					// Example: with size 120 the first scan checks indices 0 to 48 and the second
					// 119 down to 71; with size 10 both scans cover the whole list.
					int size = list.size();
					// the model among the first entries means nothing more before it
					for ( int i=0; ( i < edgeRange ) && (  i < size ); i++ ) {
						if ( model.equals(list.get(i)) ) {
							hasPrevious = false;
							break;
						}
					}
					// the model among the last entries means nothing more after it
					for ( int i=(size - 1); i > ( size -1 - edgeRange ) && ( i >= 0 ); i-- ) {
						if ( model.equals(list.get(i)) ) {
							hasNext = false;
							break;
						}
					}
				}
			}
		}
		return list;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		
		ArrayList list = ( ArrayList ) result;
		
		if ( !this.isCancelled() ) {
			owner.activity.hasPreviousMessage = hasPrevious;
			owner.activity.hasNextMessage = hasNext;
			
			if (TextValidator.isEmpty(list)) {
				owner.activity.finish();
			} else {
				MessagePageBinder binder = new MessagePageBinder(owner.activity, list, owner.model);
				// While the pager is dragging or settling, the binder waits in pendingBinder until
				// PageChangeListener sees the idle state.
				if ( owner.activity.scrollState != ViewPager.SCROLL_STATE_IDLE ) {
					owner.activity.pendingBinder = binder;
				} else {
					binder.bindPages();
					owner.activity.pendingBinder = null;
				}
			}
		}
	}
}
