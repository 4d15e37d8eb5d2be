// Stand-in for Google Maps' MarkerOptions (Play services, a device service these machines lack).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    /**
     * A null position is stored; Google Maps throws IllegalArgumentException.
     */
    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }
}
