// Stand-in for Google Maps' BitmapDescriptor (Play services, a device service these machines lack).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
