/*
 * A Button that applies the application's default typeface from all three constructors, except
 * when DeviceProfile.isTcl() is true, in which case it keeps the inherited typeface.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.application.TApplication;

public class TButton extends Button {

    public TButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomTypeface();
    }

    public TButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomTypeface();
    }

    public TButton(Context context) {
        super(context);
        applyCustomTypeface();
    }

    /**
     * Runs after the superclass constructor, so it overrides any typeface set by XML attributes or
     * style.
     */
    private void applyCustomTypeface() {
        if (!DeviceProfile.isTcl()) {
            setTypeface(TApplication.getDefaultTypeface());
        }
    }
}
