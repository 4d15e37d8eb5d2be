// Stand-in for Google Maps' Marker (Play services, a device service these machines lack).
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;

    /**
     * Only the position is kept, with no getter; Google Maps' Marker offers getPosition.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
    }
}
