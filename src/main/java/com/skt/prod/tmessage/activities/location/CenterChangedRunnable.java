/*
 * Runs on the application handler after the map page reports a new center, and acts only when the
 * six-decimal rounded position differs from the activity's centerPosition. With the flag set to 1
 * it shows the selected list item's name and stores the position without geocoding. Otherwise it
 * hands the position to updateCenter, which reverse-geocodes it.
 */
package com.skt.prod.tmessage.activities.location;

import com.google.android.gms.maps.model.LatLng;
import com.skt.prod.comm.lib.util.TextValidator;

final class CenterChangedRunnable implements Runnable {
    final MapJsInterface bridge;
    final int zoomEnabled;
    final double latitude;
    final double longitude;

    CenterChangedRunnable(MapJsInterface bridge, int zoomEnabled, double latitude, double longitude) {
        this.bridge = bridge;
        this.zoomEnabled = zoomEnabled;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        // Example: a reported 37.5664121 rounds to 37.566412, so if the stored center also rounds
        // to 37.566412, nothing happens.
        double newLatitude = TLocationActivity.roundCoordinate(latitude, 37.566412);
        double newLongitude = TLocationActivity.roundCoordinate(longitude, 126.985123);
        final LatLng p = new LatLng(latitude, longitude);

        // 중심이 실제로 이동한 경우에만 처리
        if (newLatitude != TLocationActivity.roundCoordinate(bridge.activity.centerPosition.latitude, 37.566412)
                || newLongitude != TLocationActivity.roundCoordinate(bridge.activity.centerPosition.longitude, 126.985123)) {

            // This branch reads selectedItem without a null check, so it relies on an item having
            // been chosen. It stores the unrounded position, while the comparisons above always
            // round first.
            if (zoomEnabled == 1) {
                if (TextValidator.isBlank(bridge.activity.selectedItem.getSubLocation())) {
                    bridge.activity.addressView.setText(bridge.activity.selectedItem.mainLocation);
                } else {
                    bridge.activity.addressView.setText(bridge.activity.selectedItem.getSubLocation());
                }
                bridge.activity.setLoading(true);
                bridge.activity.centerPosition = p;
            } else {
                bridge.activity.updateCenter(p);
            }
        }
    }
}
