/*
 * Holds a row's root view and its summary TextView, together with the exchange rate test activity.
 * The TextView is looked up once, in the constructor.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class SummaryHolder
{
	final TDevExchangeRateTestActivity activity;
	private final View rootView;
	final TextView summaryView;
	
	SummaryHolder(TDevExchangeRateTestActivity activity, View rootView)
	{
		this.activity = activity;
		this.rootView = rootView;
		this.summaryView = ((TextView)rootView.findViewById(R.id.summary));
	}
}
