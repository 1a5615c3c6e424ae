/*
 * Handles the first URL-info lookup of the smishing test. Either outcome writes pendingNumber and
 * posts a layout update. It then starts the second lookup through lookupInput with the same query,
 * so the two requests run one after the other.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.tmessage.model.TypedText;
import com.skt.prod.tmessage.network.smishing.GetUrlInfoListTask;

import java.util.ArrayList;
import java.util.List;

final class SmishingSampleCallback extends GetUrlInfoListTask
{
    final TDevSmishingActivity activity;
    final String query;
    
    SmishingSampleCallback(final TDevSmishingActivity activity, final List list, final String query) {
        super(list);
        this.activity = activity;
        this.query = query;
    }
    
    @Override
    public final void notifySuccess(final ArrayList list) {
        // Only the first entry of the returned list is used.
        final TypedText typedText = (TypedText) list.get(0);
        this.activity.pendingNumber = typedText.type + "( " + DateUtils2.formatMillisKorea(typedText.time, "M\uc6d4 d\uc77c a h:mm") + " )";
        this.activity.postLayoutUpdate();
        TDevSmishingActivity.lookupInput(this.activity, this.query);
    }
    
    @Override
    public final void notifyFailure(final int n) {
        // Even on failure the second lookup still runs, so pendingMessage is always filled in as
        // well.
        this.activity.pendingNumber = "Failed (resultCode:" + n + ", " + DateUtils2.formatMillisKorea(System.currentTimeMillis(), "M\uc6d4 d\uc77c a h:mm") + ")";
        this.activity.postLayoutUpdate();
        TDevSmishingActivity.lookupInput(this.activity, this.query);
    }
}
