/*
 * Adapts the message models to the ViewPager and makes one page view per model through the
 * activity. setMessages replaces the whole page list. After each pager update, finishUpdate
 * notices a change of current model and reports the old one to the activity as deselected.
 */
package com.skt.prod.tmessage.activities.messages;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;

import java.util.ArrayList;

/**
 * PagerAdapter for the message pager
 */
final class MessagePagerAdapter extends PagerAdapter {
	
	final MessageDetailActivity activity;
	
	/**
	 * Holds the TimedRecord models in page order; getModelAt returns null for any index outside
	 * this list.
	 */
	private final ArrayList pages = new ArrayList();
	
	private TimedRecord currentModel = null;
	
	MessagePagerAdapter(MessageDetailActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	TimedRecord getModelAt(int pos) {
		TimedRecord ret = null;
		if ( pos >= 0 && pos < pages.size() ) {
			ret = ((TimedRecord)pages.get(pos));
		}
		return ret;
	}

	/**
	 * When notifyDataSetChanged runs, a view whose model is missing from the new list gets
	 * POSITION_NONE, so the pager drops it. Any other view moves to its model's new index.
	 */
	@Override
	public final int getItemPosition(Object object) {
		// the position of the view's model in the page list
		int ret = POSITION_NONE;
		if ( object != null && ( object instanceof MessageDetailView ) ) {
			Object model = ((MessageDetailView)object).getCurrentMessageModel();
			if ( model != null ) {
				int idx = pages.indexOf(model);
				if ( idx >= 0 ) {
					ret = idx;
				}
			}
		}
		return ret;
	}
	
	public final void setMessages(ArrayList models) {
		
		pages.clear();
		if (models != null) {
			pages.addAll(models);
		}
		
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int pos) {
		TimedRecord m = (TimedRecord) pages.get(pos);
		MessageDetailView child = activity.createPageView();
		container.addView(child);
		child.setVisibility(View.VISIBLE);
		child.setCurrentMessageModel(m);
		return child;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * Looks up the pager's current index, so it returns null while the adapter has no pages.
	 */
	public final TimedRecord getCurrentModel() {
		return activity.viewPager == null ? null : getModelAt(activity.viewPager.getCurrentItem());
	}

	/**
	 * Checks the model has changed on scrolling
	 */
	@Override
	public final void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		
		if ( activity.viewPager != null ) {
			TimedRecord model = getModelAt(activity.viewPager.getCurrentItem());
			if ( model != null ) {
				// The first time a model becomes current, onMessageDeselected receives null.
				if ( currentModel == null || !currentModel.equals(model) ) {					
					activity.onMessageDeselected(currentModel);
					currentModel = model;
				}
			}
		}
	}
}
