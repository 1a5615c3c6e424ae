/*
 * Gives EditText the app typeface except on TCL devices. Long click, touch dispatch and
 * setSelection are wrapped so that exceptions from the base class are swallowed rather than passed
 * on.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.application.TApplication;

public class TEditText extends EditText {
	
	public TEditText(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		applyCustomTypeface();
	}
	public TEditText(Context context, AttributeSet attrs){
		super(context,attrs);
		applyCustomTypeface();
	}
	public TEditText(Context context){
		super(context);
		applyCustomTypeface();
	}
	
	@Override
	public boolean performLongClick() {
		// If the base call throws, true is returned, reporting the long click as handled.
		boolean value = true;
		try {
			value = super.performLongClick();
		}catch(Exception e) {

		}

		return value;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// If dispatch throws, the event is reported as consumed.
		boolean value = true;
		try {
			value = super.dispatchTouchEvent(ev);
		}catch(Exception e) {

		}

		return value;
	}

	private void applyCustomTypeface(){
	    // TCL의 경우 기본 폰트를 사용하도록 한다.
		if ( !DeviceProfile.isTcl() ) {
		    this.setTypeface(TApplication.getDefaultTypeface());
		}
	}
	
	@Override
    public void setSelection(int start) {
	    try {
	        // Negative starts clamp to 0, so -3 becomes 0. Out-of-range indexes that make the base
	        // call throw are dropped silently.
	        super.setSelection((start<0) ? 0 : start);
	    } catch(Exception e) {
	    }
    }
}
