package com.skt.prod.tmessage.activities.mediaselector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver to detect and respond to configuration changes.
 *
 * <p>This receiver listens for {@link Intent#ACTION_CONFIGURATION_CHANGED} broadcasts. When a configuration
 * change is detected, it clears and preloads icons in the
 * {@link com.skt.prod.tmessage.activities.mediaselector.MediaIconCache}.</p>
 */
final class ConfigChangeReceiver extends BroadcastReceiver {

    /**
     * Called when a broadcast is received. If the action matches
     * {@link Intent#ACTION_CONFIGURATION_CHANGED}, it clears and
     * preloads the icons in the MediaIconCache.
     *
     * @param context the context in which the receiver is receiving the broadcast
     * @param intent  the intent being received, containing the action of the broadcast
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or null action becomes an empty string, so the equals check below never
        // sees null.
        String intentAction = "";

        if(intent!=null){
            intentAction = intent.getAction();
            if(intentAction==null) {
                intentAction = "";
            }
        }

        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intentAction)) {
            // Icons are cleared before preloading so they are decoded again for the new
            // configuration rather than reused.
            MediaIconCache.clearIcons();
            MediaIconCache.preloadIcons();
        }
    }


}
