/*
 * Click handler that reads the phone number input as text and starts a NormalizeAddressTask for
 * it.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class NormalizeClickListener implements View.OnClickListener
{
	final TDevNormalizeAddressTestActivity activity;
	
	NormalizeClickListener(TDevNormalizeAddressTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		String address = this.activity.phoneNumberInput.getText().toString();
		// A new task is built on every click because an AsyncTask instance can execute only once.
		new NormalizeAddressTask(this.activity, address).execute(new String[0]);
	}
}
