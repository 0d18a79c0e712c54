// Stand-in for AMap's Marker (Gaode map SDK, not served on Maven Central): keeps its options and attached object;
// showInfoWindow() asks the map's InfoWindowAdapter for the view and the stand-in MapView shows it.
package com.amap.api.maps.model;

public class Marker {

    /** What a marker needs from the map that holds it. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        void removeMarker(Marker marker);
    }

    private final Host mHost;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final String mTitle;
    private Object mObject;
    private boolean mInfoWindowShown;

    public Marker(Host host, MarkerOptions options) {
        mHost = host;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mTitle = options.mTitle;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public Object getObject() {
        return mObject;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
        if (mHost != null) {
            mHost.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (mInfoWindowShown && mHost != null) {
            mHost.hideInfoWindow(this);
        }
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        hideInfoWindow();
        if (mHost != null) {
            mHost.removeMarker(this);
        }
    }
}
