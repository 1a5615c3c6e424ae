// Stand-in for Play services' maps Marker:
// LocationInfo keeps a field of this type that is only ever null.
package com.google.android.gms.maps.model;

public final class Marker {
    private Marker() {
    }
}
