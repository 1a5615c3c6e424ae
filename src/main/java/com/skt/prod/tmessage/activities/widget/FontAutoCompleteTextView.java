/*
 * Multi-token auto-complete text view that applies the app's default typeface when it is
 * constructed. It skips this when DeviceProfile.isTcl() is true, so the platform font stays. Only
 * the XML inflation constructor exists.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.application.TApplication;

public final class FontAutoCompleteTextView extends MultiAutoCompleteTextView {

	public FontAutoCompleteTextView(Context context, AttributeSet attr) {
		super(context, attr);
        if (!DeviceProfile.isTcl()) {
            setTypeface(TApplication.getDefaultTypeface());
        }
	}

}
