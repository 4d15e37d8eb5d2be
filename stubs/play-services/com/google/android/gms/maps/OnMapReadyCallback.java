// Stand-in for Google Maps (Play services, a device service these machines lack).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
