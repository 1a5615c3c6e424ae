/*
 * Runs once the map page reports that it has loaded. With fine-location permission it starts
 * provider updates and posts the activity's timeout runnable, so the map falls back to the default
 * coordinates if no fix arrives. Without permission it centers on those defaults right away.
 */
package com.skt.prod.tmessage.activities.location;

import android.Manifest;

import com.google.android.gms.maps.model.LatLng;
import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.application.TApplication;

final class MapLoadedRunnable implements Runnable {
    final MapJsInterface bridge;

    MapLoadedRunnable(MapJsInterface mapJsInterface) {
        bridge = mapJsInterface;
    }

    @Override
    public final void run() {
        if (PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            bridge.activity.toggleLocationUpdates(true);
            // The timeout is 20000 ms when this DeviceProfile check is true and 15000 ms
            // otherwise.
            if (DeviceProfile.isFoxconn()) {
                TApplication.getInstance().getHandler().postDelayed(bridge.activity.locationTimeoutRunnable, 20000);
            } else {
                TApplication.getInstance().getHandler().postDelayed(bridge.activity.locationTimeoutRunnable, 15000);
            }
        } else {
            // 기본 값으로 설정
            LatLng p = new LatLng(37.566412, 126.985123);
            bridge.activity.updateCenter(p);
        }
    }
}
