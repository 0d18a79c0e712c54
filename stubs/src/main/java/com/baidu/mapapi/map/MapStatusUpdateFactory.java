// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (not served on Maven Central): makes the MapStatusUpdates
// the app applies (new centre, new status, fit a box with paddings).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(null, latLng, null, 0, 0, 0, 0);
    }

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus, null, null, 0, 0, 0, 0);
    }

    /** Centres on the box and zooms so that it fits inside the map minus the paddings (in pixels). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                                  int paddingRight, int paddingBottom) {
        return new MapStatusUpdate(null, null, bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /** Same as {@link #newLatLngBounds(LatLngBounds, int, int, int, int)}: centre and zoom that fit the box. */
    public static MapStatusUpdate newLatLngZoom(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                                int paddingRight, int paddingBottom) {
        return new MapStatusUpdate(null, null, bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
