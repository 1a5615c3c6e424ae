/*
 * Decides whether a categorized ticker should appear on the conversations fragment whose
 * categoryId is 1000, then builds and attaches it. doInBackground reads the ticker category from
 * preferences and loads the last recorded message. onPostExecute checks the same conditions again
 * and skips the work when a ticker already exists. It wires up click and swipe-dismiss listeners,
 * which reach the fragment back through this task.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.CategorizedTickerView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageModel;

final class CategorizedTickerTask extends ConfigurableTask
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;

	/**
	 * Starts at -1 and is set by doInBackground. onPostExecute reads it later to pick the ticker's
	 * category.
	 */
	int category = -1;

	// Constructors -------------------------------------------------------------------------------

	CategorizedTickerTask(TBaseConversationsFragment tBaseConversationsFragment)
	{
		super();
		fragment = tBaseConversationsFragment;
	}

	// Override methods ---------------------------------------------------------------------------

	@Override
	protected Object doInBackground(Object[] params)
	{
		category = AppPreferences.getInstance().getInt("preference_key_categorized_ticker", 0);
		// A stored category of 0 means no ticker, and only the fragment with categoryId 1000 ever
		// shows one.
		if (category == 0 || fragment.categoryId != 1000)
		{
			return null;
		}

		// -1 is the id used when no last message id is stored.
		MessageModel message = MessageDao.getMessageById(AppPreferences.getInstance().getLong("preference_key_categorized_ticker_last_message_id", -1L));

		// An unread message is shown; category 1012 is shown in any case.
		if ((message != null && message.read != 1) || category == 1012)
		{
			// Category 1012 returns even a null message, and onPostExecute then stops at its null
			// check.
			return message;
		}

		// A missing or already read message resets the stored ticker instead of showing it.
		AppPreferences.getInstance().resetCategorizedTicker();
		return null;
	}

	@Override
	protected void onPostExecute(Object o)
	{
		MessageModel message = (MessageModel) o;
		super.onPostExecute(message);
		// A null message covers every early return of doInBackground.
		if (message == null || category == 0 || fragment.categoryId != 1000)
		{
			return;
		}

		// Only one ticker at a time: an existing tickerView or any child already in the container
		// stops a second one.
		if (fragment.tickerView != null || fragment.tickerContainer.getChildCount() > 0)
		{
			return;
		}

		// State 2 is the state ConversationScrollListener records once the list is past its first
		// item. In that state the stored ticker is reset rather than shown.
		if (fragment.mainActivity != null && fragment.mainActivity.getCategoryState(fragment.categoryId) == 2)
		{
			AppPreferences.getInstance().resetCategorizedTicker();
			return;
		}
		fragment.tickerView = new CategorizedTickerView(fragment.getActivity(), category);
		fragment.tickerView.setOnClickListener(new TickerClickListener(CategorizedTickerTask.this));
		fragment.tickerView.setOnTouchListener(new SwipeDismissTouchListener(fragment.tickerView, new TickerDismissListener(CategorizedTickerTask.this)));
		fragment.tickerContainer.addView(fragment.tickerView);
		// removeCallbacks before postDelayed leaves a single pending scrollRunnable, which runs
		// 3000 ms after the ticker is added.
		TApplication.getInstance().getHandler().removeCallbacks(fragment.scrollRunnable);
		TApplication.getInstance().getHandler().postDelayed(fragment.scrollRunnable, 3000L);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
}
