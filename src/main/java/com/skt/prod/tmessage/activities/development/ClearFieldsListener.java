/*
 * Click handler for the address normalizing test screen that empties both the phone number input
 * and the result text.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class ClearFieldsListener implements View.OnClickListener
{
	final TDevNormalizeAddressTestActivity activity;
	
	ClearFieldsListener(TDevNormalizeAddressTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		this.activity.phoneNumberInput.setText(null);
		this.activity.serverResult.setText(null);
	}
}
