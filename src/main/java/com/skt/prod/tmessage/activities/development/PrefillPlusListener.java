/*
 * Click handler that fills the phone number input with a lone "+", moves the cursor after it and
 * clears the previous result.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class PrefillPlusListener implements View.OnClickListener
{
	final TDevNormalizeAddressTestActivity activity;
	
	PrefillPlusListener(TDevNormalizeAddressTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		this.activity.phoneNumberInput.setText("+");
		// The cursor index is 1, just past the plus sign.
		this.activity.phoneNumberInput.setSelection("+".length());
		this.activity.serverResult.setText(null);
	}
}
