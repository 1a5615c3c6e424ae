/*
 * Click handler on the settings screen that, only when a network connection is available, sets the
 * Yorum event info preference, redraws the rows and sends an AgreeOptionalTerm request. With no
 * network it shows a short toast and changes nothing.
 */
package com.skt.prod.tmessage.activities.settings;

import android.view.View;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.network.api.request.membership.AgreeOptionalTerm;

final class NetworkRefreshListener implements View.OnClickListener {
    
    final TSettingsMainActivity activity;
    
    NetworkRefreshListener(final TSettingsMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final boolean isNetAvailable = NetworkHelper.isNetworkAvailable();
        if (!isNetAvailable) {
            AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
            // Returning here leaves the preference untouched, so the screen keeps its earlier
            // state.
            return;
        }
        
        final AppPreferences pref = AppPreferences.getInstance();
        // The flag is set and the rows redrawn before the request is sent, and the code does not
        // wait for the request's result.
        pref.setUseYorumEventInfo(true);
        activity.refresh();
        
        new AgreeOptionalTerm().executeSerialOrParallel(false, null);
    }
}
