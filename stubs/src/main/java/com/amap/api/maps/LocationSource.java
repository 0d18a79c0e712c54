// Stand-in for AMap's LocationSource (Gaode map SDK, not served on Maven Central): the app's location provider for
// the map's "my location" layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
