/*
 * Handler for QuickReplyService that hides the heads-up view when a message with what equal to 1
 * arrives; other codes are ignored. The service is held weakly, so a message delivered after the
 * service has been collected does nothing.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ServiceHandler extends Handler {
	
    private final WeakReference serviceRef;
    
    public ServiceHandler(QuickReplyService _service) {
        this.serviceRef = new WeakReference(_service);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                final QuickReplyService service = 
                	(QuickReplyService) serviceRef.get();
                
                if (service != null) {
                    service.hideHeadupView();
                }
                break;
            }            
        }
    }
}
