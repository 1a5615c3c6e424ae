/*
 * Passes each message posted on its looper to LockViewActivity.handleHandlerMessage. It holds the
 * activity only weakly, so a pending message neither keeps a finished activity alive nor reaches
 * it once it has been collected.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivityHandler extends Handler {
	
    private final WeakReference activityRef;
    
    public ActivityHandler(LockViewActivity _activity) {
        this.activityRef = new WeakReference(_activity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        LockViewActivity activity = 
        	(LockViewActivity) activityRef.get();
        
        if (activity != null) {
        	LockViewActivity.handleHandlerMessage(activity, msg);
        }
    }
}
