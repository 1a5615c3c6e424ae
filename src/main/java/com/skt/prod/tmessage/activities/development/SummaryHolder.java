package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

/**
 * Holds the summary TextView of one row view, so the lookup happens only once per view.
 */
final class SummaryHolder
{
	final TDevExchangeRateTestActivity activity;
	private final View rootView;
	final TextView summaryView;
	
	/**
	 * The byte argument is ignored; it only selects this overload.
	 */
	SummaryHolder(TDevExchangeRateTestActivity paramExchangeRateTestActivity, View paramView, byte paramByte)
	{
		this(paramExchangeRateTestActivity, paramView);
	}
	
	SummaryHolder(TDevExchangeRateTestActivity paramExchangeRateTestActivity, View paramView)
	{
		this.activity = paramExchangeRateTestActivity;
		this.rootView = paramView;
		this.summaryView = ((TextView)paramView.findViewById(R.id.summary));
	}
}
