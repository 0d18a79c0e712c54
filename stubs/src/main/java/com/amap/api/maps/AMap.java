// Stand-in for AMap's AMap (Gaode map SDK, not served on Maven Central). It holds the markers and lines, the camera
// (centre and zoom), the "my location" settings and the listeners; it draws no map. Turning "my location" on
// activates the app's LocationSource, as the SDK does. A shown info window asks the InfoWindowAdapter for its view,
// which the MapView then shows. Clicks are reported when asked through performMarkerClick/performMapClick.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    /** "My location" type: locate once and move the camera there. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final Marker.Host mMarkerHost = new Marker.Host() {
        @Override
        public void showInfoWindow(Marker marker) {
            showMarkerInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == mInfoWindowMarker) {
                mMapView.hideInfoWindowView(mInfoWindowView);
                mInfoWindowMarker = null;
                mInfoWindowView = null;
            }
        }

        @Override
        public void removeMarker(Marker marker) {
            mMarkers.remove(marker);
        }
    };

    private LatLng mTarget;
    private float mZoom = 10f;
    private int mCenterX = -1;
    private int mCenterY = -1;
    private boolean mTrafficEnabled;
    private boolean mMyLocationEnabled;
    private int mMyLocationType = LOCATION_TYPE_LOCATE;
    private MyLocationStyle mMyLocationStyle;
    private LocationSource mLocationSource;
    private Location mMyLocation;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private Marker mInfoWindowMarker;
    private View mInfoWindowView;

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkerHost, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    /** Removes every marker, line and info window. */
    public void clear() {
        if (mInfoWindowMarker != null) {
            mInfoWindowMarker.hideInfoWindow();
        }
        mMarkers.clear();
        mPolylines.clear();
    }

    /**
     * Gives every marker, while the SDK's method gives only those in the current screen area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    private void showMarkerInfoWindow(Marker marker) {
        if (mInfoWindowMarker != null && mInfoWindowMarker != marker) {
            mInfoWindowMarker.hideInfoWindow();
        }
        // With no adapter, or with both methods returning null, the MapView receives null. The SDK
        // instead shows its default window, built from the marker's title and snippet.
        View view = null;
        if (mInfoWindowAdapter != null) {
            view = mInfoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (mInfoWindowView != null && mInfoWindowView != view) {
            mMapView.hideInfoWindowView(mInfoWindowView);
        }
        mInfoWindowMarker = marker;
        mInfoWindowView = view;
        mMapView.showInfoWindowView(view);
    }

    // ---- camera ----

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        if (update.mTarget != null) {
            mTarget = update.mTarget;
        }
        if (!Float.isNaN(update.mZoom)) {
            mZoom = clampZoom(update.mZoom);
        }
        if (update.mBounds != null && update.mBounds.northeast != null) {
            LatLngBounds b = update.mBounds;
            mTarget = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
                    (b.northeast.longitude + b.southwest.longitude) / 2);
            float fit = fitZoom(b, mMapView.getWidth() - 2 * update.mPadding, mMapView.getHeight() - 2 * update.mPadding);
            if (!Float.isNaN(fit)) {
                mZoom = fit;
            }
        }
    }

    /** The camera centre, or null before one was set. */
    public LatLng getCameraTarget() {
        return mTarget;
    }

    public float getCameraZoom() {
        return mZoom;
    }

    /** The screen point the camera centre is drawn at. */
    public void setPointToCenter(int x, int y) {
        // Only stored: moveCamera and fitZoom never read it. The SDK draws the camera centre at
        // that point.
        mCenterX = x;
        mCenterY = y;
    }

    private static float fitZoom(LatLngBounds b, int w, int h) {
        if (w <= 0 || h <= 0) {
            return Float.NaN;
        }
        double dx = Math.abs(b.northeast.longitude - b.southwest.longitude) / 360.0 * 256.0;
        double dy = Math.abs(mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude)) * 256.0;
        if (dx == 0 && dy == 0) {
            return MAX_ZOOM;
        }
        double scale = Math.min(dx == 0 ? Double.MAX_VALUE : w / dx, dy == 0 ? Double.MAX_VALUE : h / dy);
        return clampZoom((float) (Math.log(scale) / Math.log(2)));
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    // ---- my location, traffic ----

    public void setLocationSource(LocationSource source) {
        if (mLocationSource != null && mMyLocationEnabled) {
            mLocationSource.deactivate();
        }
        mLocationSource = source;
        if (source != null && mMyLocationEnabled) {
            activateLocationSource();
        }
    }

    /** Turning the layer on activates the LocationSource; turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (mLocationSource != null) {
            if (enabled) {
                activateLocationSource();
            } else {
                mLocationSource.deactivate();
            }
        }
    }

    private void activateLocationSource() {
        mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Kept only for getMyLocation. No dot is drawn and the camera never moves, even
                // with LOCATION_TYPE_LOCATE, which in the SDK moves the camera to the location.
                mMyLocation = location;
            }
        });
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** The last location the LocationSource gave the map, or null. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        mMyLocationType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    // ---- listeners ----

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** Reports a tap on the marker to the marker-click listener; returns its answer (false without one). */
    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && marker != null && mMarkerClickListener.onMarkerClick(marker);
    }

    /** Reports a tap on the map at the given point to the map-click listener. */
    public void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }
}
