// Stand-in for Google Maps' BitmapDescriptorFactory (Play services, a device service these machines lack).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Works before any map exists; Google Maps throws until initialized.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
