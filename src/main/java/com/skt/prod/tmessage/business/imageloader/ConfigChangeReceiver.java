/*
 * Resets BitmapCache when the device configuration changes: onReceive clears every cached bitmap
 * and icon, then decodes the default icons again. A null intent or any other action does nothing.
 */
package com.skt.prod.tmessage.business.imageloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConfigChangeReceiver extends BroadcastReceiver
{
    final BitmapCache cache;

    ConfigChangeReceiver(BitmapCache bitmapcache)
    {
        cache = bitmapcache;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String s = "";
        if(intent != null)
            s = intent.getAction();
        // Calling equals on the literal also handles a null action.
        if("android.intent.action.CONFIGURATION_CHANGED".equals(s))
        {
            cache.clearAll();
            cache.loadDefaults();
        }
    }
}
