/*
 * Click handler that fills the phone number input with "+82", puts the cursor after it and clears
 * the previous result.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class PrefillCountryCodeListener implements View.OnClickListener
{
	final TDevNormalizeAddressTestActivity activity;
	
	PrefillCountryCodeListener(TDevNormalizeAddressTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		this.activity.phoneNumberInput.setText("+82");
		// The cursor index is 3, the length of "+82", so typing continues after the prefix.
		this.activity.phoneNumberInput.setSelection("+82".length());
		this.activity.serverResult.setText(null);
	}
}
