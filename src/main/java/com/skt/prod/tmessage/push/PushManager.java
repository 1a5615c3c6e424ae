/*
 * Tracks the last push token and sender id, and reports changes to the server through a
 * RegistrationTask, with at most one such request in flight. refreshRegistration starts push setup
 * through the GCM helper and AomClient once per instance unless forced. Both ids are seeded from
 * stored preferences. pendingTask is shared with RegistrationTask, which clears it when its
 * request ends.
 */
package com.skt.prod.tmessage.push;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.network.api.AuthManager;
import com.skt.prod.tmessage.network.api.request.membership.ModifyDeviceInfo;
import com.skt.prod.tmessage.push.aom.AomClient;
import com.skt.prod.tmessage.push.gcm.GcmRegistrationHelper;

public final class PushManager
{

	ModifyDeviceInfo pendingTask = null;

	private static String emptyTag = "";

	private String lastToken  = "-1";
    private String lastSenderId = "-1";
    private boolean needsRegistration = true;

    private final AppPreferences settings = AppPreferences.getInstance();

    public static PushManager getInstance() {
        return PushManagerHolder.INSTANCE;
    }

    PushManager()
    {
        lastToken = settings.getAomToken();
        lastSenderId = settings.getGcmRegistrationId();
    }

    public final void refreshRegistration(final boolean force)
    {
        if (force || needsRegistration)
        {
            needsRegistration = false;
            GcmRegistrationHelper.getInstance().checkPlayServicesAndRegister();
            AomClient.getInstance().checkServiceAvailability();
        }
    }

    /**
     * Resetting to "-1" makes the next non-null token other than "-1" count as a change.
     */
    public final void clearIds() {
    	lastToken = "-1";
        lastSenderId = "-1";
    }
    
    /**
     * Nothing is recorded when there is no auth key. Example: with lastToken "abc", a call with
     * token "def" and a null senderId records "def", forces a send and cancels any pending task. A
     * repeat call with "def" then returns early unless force is set.
     */
    public final synchronized void updateRegistration(String token, String senderId, boolean force) {
    	
    	final AuthManager client = AuthManager.getInstance();

        if (!client.hasAuthKey()) {	
            return;
        }

        if (token != null && !TextValidator.isEqual(token, lastToken)) {
        	lastToken = token;
            force = true;
        }

        if (senderId != null && !TextValidator.isEqual(senderId, lastSenderId)) {
        	lastSenderId = senderId;
        } else {
            if (!force) {
                return;
            }
        }

        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        pendingTask = new RegistrationTask(this, lastToken, lastSenderId);
        pendingTask.executeSerialOrParallel(false, null);
    }

}
