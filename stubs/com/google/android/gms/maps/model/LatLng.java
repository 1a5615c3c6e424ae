// Stand-in for Play services' maps LatLng: an immutable latitude/longitude pair (the location
// picker draws its map in a web view and uses only this value holder).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
