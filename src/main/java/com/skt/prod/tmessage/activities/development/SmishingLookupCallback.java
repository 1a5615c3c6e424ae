/*
 * Handles the result of the Alyac URL lookup. Both outcomes store a text in the activity's
 * pendingMessage, post a layout update and dismiss the smishing checker.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.tmessage.model.TypedText;
import com.skt.prod.tmessage.network.smishing.GetUrlInfoListByAlyacTask;

final class SmishingLookupCallback extends GetUrlInfoListByAlyacTask
{
    final TDevSmishingActivity activity;
    
    SmishingLookupCallback(final TDevSmishingActivity activity, final String popupMessage) {
        super(popupMessage);
        this.activity = activity;
    }
    
    @Override
    public final void notifySuccess(final TypedText typedText) {
        // The text is the result type followed by its time, formatted for Korea with the given
        // month-day pattern. On failure, the result code and the current time are used instead.
        this.activity.pendingMessage = typedText.type + "( " + DateUtils2.formatMillisKorea(typedText.time, "M\uc6d4 d\uc77c a h:mm") + " )";
        this.activity.postLayoutUpdate();
        this.activity.smishingChecker.dismissAll();
    }
    
    @Override
    public final void notifyFailure(final int n) {
        this.activity.pendingMessage = "Failed (resultCode:" + n + ", " + DateUtils2.formatMillisKorea(System.currentTimeMillis(), "M\uc6d4 d\uc77c a h:mm") + ")";
        this.activity.postLayoutUpdate();
        this.activity.smishingChecker.dismissAll();
    }
}
