package com.skt.prod.tmessage.activities.development;

import android.view.View;

/**
 * Empties both the number input and the result text, so no old result stays next to new input.
 */
final class ClearFieldsListener implements View.OnClickListener
{
	final TDevNormalizeAddressTestActivity activity;
	
	ClearFieldsListener(TDevNormalizeAddressTestActivity paramNormalizeAddressTestActivity)
	{
		this.activity = paramNormalizeAddressTestActivity;
	}
	
	@Override
	public final void onClick(View paramView)
	{
		this.activity.phoneNumberInput.setText(null);
		this.activity.serverResult.setText(null);
	}
}
