package com.skt.prod.tmessage.activities.messages;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.activities.widget.CustomViewPager;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;

import java.util.ArrayList;

/**
 * Pager screen with one message per page. Subclasses supply the first message, the page views and
 * the list around a message. Lists load in the background and are bound when the pager is idle.
 */
public abstract class MessageDetailActivity extends BaseActivity {

	private static String emptyText = "";
	
	/**
	 * Pages this close to either end of the list trigger a reload around the current message.
	 */
	static final int preloadOffset = 5;

	ScaleGestureDetector scaleDetector;
	
	ConfigurableTask loadTask = null;
	
	/**
	 * Holds at most one show request on the application handler; postShowMessage replaces it.
	 */
	Runnable pendingRunnable = null;
	
	boolean hasPreviousMessage = true;
	
	boolean hasNextMessage = true;
	
	CustomViewPager viewPager = null;
	
	MessagePagerAdapter adapter = null;
	
	/**
	 * Last state reported to PageChangeListener. Binding and pinch scaling both wait for IDLE.
	 */
	int scrollState = ViewPager.SCROLL_STATE_IDLE;
	
	/**
	 * Result that arrived while the pager was moving; it is bound when scrolling returns to idle.
	 */
	MessagePageBinder pendingBinder = null;
	
	/**
	 * Set by cancelLoad so queued requests start no task. Only showMessage clears it.
	 */
	boolean suppressLoad = false;
	
	/**
	 * Returns the message to show first
	 */
	abstract protected TimedRecord getInitialMessage();
	
	/**
	 * Make the view page
	 */
	abstract protected MessageDetailView createPageView();
	
	/**
	 * Loads the messages around the specified one.
	 */
	abstract protected ArrayList loadMessages(TimedRecord model);
	
	/**
	 * Called when message is deselected.
	 */
	abstract protected void onMessageDeselected(TimedRecord deselectedModel);
	
	/**
	 * Specify whether the pager can be scrolled (e.g. swipe to left or right)
	 */
	boolean isPagingEnabled() {
		return true;
	}
	
	/**
	 * Cancels the load work and suppresses further loads
	 */
	final void cancelLoad() {
		if ( loadTask != null ) {
			loadTask.cancel(true);
			loadTask = null;
		}
		suppressLoad = true;
	}
	
	/**
	 * Reloads the contents for the current message
	 */
	final void reloadCurrentMessage() {
		showMessage(getCurrentMessageModel());
	}
	
	/**
	 * Shows the view for the model
	 * @param model
	 */
	final void showMessage(TimedRecord model) {
		// Calling postShowMessage directly keeps the suppression, so after a cancel, paging and
		// resume load nothing.
		suppressLoad = false;
		postShowMessage(model);
	}
	
	/**
	 * Posts the loading of the specified message, delayed when a request is already pending.
	 */
	final void postShowMessage(TimedRecord model) {
		boolean isDelayed = false;
		if ( pendingRunnable != null ) {
			TApplication.getInstance().getHandler().removeCallbacks(pendingRunnable);
			pendingRunnable = null;
			// When a pending request is replaced, the new one waits 200 ms, so a quick run of
			// calls starts a single load.
			isDelayed = true;
		}
		pendingRunnable = new ShowMessageRunnable(this, model);
		if ( isDelayed ) {
			TApplication.getInstance().getHandler().postDelayed(pendingRunnable, 200L);
		} else {
			TApplication.getInstance().getHandler().post(pendingRunnable);
		}
	}
	
	/**
	 * 
	 * @return view containing on the view page
	 */
	final MessageDetailView getCurrentPageView() {
		// Returns null when the current position has no model or no attached child shows it.
		MessageDetailView view = null;
		if ( viewPager != null && adapter != null ) {
			TimedRecord model = adapter.getCurrentModel();
			if ( model != null ) {
				// iterate the child views to find the selected one
				for ( int i=0; i < viewPager.getChildCount(); i++ ) {
					View childView = viewPager.getChildAt(i);
					if ( childView != null && childView instanceof MessageDetailView ) {
						MessageDetailView pageView = (MessageDetailView)childView;
						// Children are matched by model, not by index, because the pager's child
						// order does not follow page positions.
						if ( model.equals(pageView.getCurrentMessageModel()) ) {
							view = pageView;
							break;
						}
					}
				}
			}
		}
		return view;
	}
	
	/**
	 * 
	 * @return view containing on the view page
	 */
	final MessageDetailView getPageViewFor(TimedRecord model) {
		// Returns null for a null model or when no attached child shows it.
		MessageDetailView view = null;
		if ( model != null && viewPager != null ) {
			// forEach the child views to find the selected one
			for ( int i=0; i < viewPager.getChildCount(); i++ ) {
				View childView = viewPager.getChildAt(i);
				if ( childView != null && childView instanceof MessageDetailView ) {
					MessageDetailView pageView = (MessageDetailView)childView;
					if ( model.equals(pageView.getCurrentMessageModel()) ) {
						view = pageView;
						break;
					}
				}
			}
		}
		return view;
	}

	/**
	 * Null before onCreate sets the adapter, or when the current position is out of range.
	 */
	protected final TimedRecord getCurrentMessageModel() {
		TimedRecord ret = null;
		if ( adapter != null ) {
			ret = adapter.getCurrentModel();
		}
		return ret;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView( R.layout.activity_message_detail );
		
		this.viewPager = ( CustomViewPager ) findViewById( R.id.activity_message_detail_view_pager );
		this.adapter = new MessagePagerAdapter(this);
		this.viewPager.setAdapter(adapter);
		this.viewPager.setPagingEnabled(isPagingEnabled());
		if (this.isPagingEnabled()) {
			this.viewPager.setOnOverScrollListener(new OverScrollListener(this));
		}
		this.viewPager.setOnPageChangeListener(new PageChangeListener(this));

		
		// Wrap the view pager with a transparent layout to process the multi touch event
		ViewGroup parent = (ViewGroup)viewPager.getParent();
		// The wrapper takes the pager's index and layout params, so it fills the same slot in the
		// layout.
		int idx = parent.indexOfChild(viewPager);
		parent.removeView(viewPager);
		
		TouchInterceptLayout layout = new TouchInterceptLayout(this);
		layout.setLayoutParams(viewPager.getLayoutParams());
		parent.addView(layout, idx);
		
		viewPager.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(viewPager);
		
		// Pinching changes the text size through TextSizeManager.
		scaleDetector = new ScaleGestureDetector(this, TextSizeManager.createPinchListener());
		layout.setOnTouchListener(new PagerTouchListener(this));
		
		TimedRecord model = getInitialMessage();
		if ( model == null ) {
			// With no first message there is nothing to show.
			finish();
		} else {
			// make proxy array list to set up the adapters
			ArrayList list = new ArrayList();
			list.add(model);
			// A one-item list shows the first message at once. The load started in onResume then
			// replaces it with its neighbours.
			adapter.setMessages(list);
		}
	}
	
	/**
	 * Handles for key down event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch ( keyCode ) {
		// Volume keys change the text size and are not passed to the superclass.
		case KeyEvent.KEYCODE_VOLUME_UP:
			TextSizeManager.getInstance().increaseTextSize();
			consumed = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			TextSizeManager.getInstance().decreaseTextSize();
			consumed = true;
			break;
		}
		if ( !consumed ) {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * A broadcast receiver for the change of conversation
	 */
	private final BroadcastReceiver conversationReceiver = new ConversationChangedReceiver(this);
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Null means load around the current page; on the first resume that is the first message.
		postShowMessage(null);
		
		// register a event receiver for the change of conversation		
		IntentFilter filter = new IntentFilter();
		filter.addAction( "CONVERSATION_CHANGED" );
		
		// Registered only while resumed; onPause unregisters it.
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(conversationReceiver, filter);
	}


	@Override
	public void onPause() {
		super.onPause();
		
		LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(conversationReceiver);
		
		// Reset the current page view
		MessageDetailView view = getCurrentPageView();
		if ( view != null ) {
			// The visible page resets its state when the screen leaves the foreground.
			view.onReset();
		}
	}
}
