/*
 * Background task that runs a typed phone number through the formatter's type detection and
 * formatting. It shows the input, "==>" and the formatted number in the result view. onPreExecute
 * clears the result and toasts a start message, and onPostExecute prefixes the text with
 * "Normalized=" and toasts completion.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class NormalizeAddressTask extends AsyncTask
{
	final TDevNormalizeAddressTestActivity activity;
	private String address;
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// The detected type flags decide how applyFormatFlags formats the same address.
		int flags = PhoneNumberFormatter.getNumberTypeFlags(this.address);
		String formatted = PhoneNumberFormatter.applyFormatFlags(this.address, flags);
		return this.address + "==>" + formatted;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		String normalized = (String)result;
		this.activity.serverResult.setText("Normalized=" + normalized);
		AppToast.showToast("완료", Toast.LENGTH_SHORT);
	}
	
	NormalizeAddressTask(TDevNormalizeAddressTestActivity activity, String address)
	{
		this.activity = activity;
		this.address = address;
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		this.activity.serverResult.setText("");
		AppToast.showToast("Normalize 시작", Toast.LENGTH_SHORT);
	}
}
