// Stand-in for the Baidu Map SDK's BaiduMap (not served on Maven Central). It holds the overlays (markers, lines,
// multi-points), the map status, the "my location" data and the listeners; it draws no map. Status changes are
// applied at once and reported to the OnMapStatusChangeListener later on the main looper, as the SDK reports them
// after its animation; the map-loaded callback is likewise posted. Clicks are reported when asked through the
// perform...() methods. Shown info windows put their view on the MapView so their buttons work.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        /** Reason given to {@link #onMapStatusChangeStart(MapStatus, int)} for a change made by the app's code. */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    /**
     * Gesture callbacks (the lower-case name is the SDK's). The stand-in map has no gestures to report; only
     * onMapStatusChangeFinish is called, after each status change.
     */
    public interface onMapGestureListener {
        boolean onMapDoubleTouch(Point point, MapStatus mapStatus);

        boolean onMapTwoClick(Point point1, Point point2, MapStatus mapStatus);

        boolean onMapKneading(Point point1, Point point2, MapStatus mapStatus);

        boolean onMapOverLooking(Point point1, Point point2, MapStatus mapStatus);

        boolean onMapScroll(Point point1, Point point2, MapStatus mapStatus);

        boolean onMapFling(MotionEvent motionEvent, float velocityX, float velocityY, MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMultiPointClickListener {
        boolean onMultiPointClick(MultiPoint multiPoint, MultiPointItem multiPointItem);
    }

    private static final float DEFAULT_ZOOM = 12f;

    private final MapView mMapView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final List<InfoWindow> mInfoWindows = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private InfoWindow mMapInfoWindow;
    private MapStatus mStatus = new MapStatus(null, null, DEFAULT_ZOOM);
    private boolean mStatusChangePending;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private boolean mTrafficEnabled;

    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapLoadedCallback mMapLoadedCallback;
    private OnMapStatusChangeListener mStatusChangeListener;
    private onMapGestureListener mGestureListener;
    private OnMultiPointClickListener mMultiPointClickListener;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    // ---- overlays ----

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        overlay.mMap = null;
    }

    /** Removes every overlay and info window. */
    public void clear() {
        for (Overlay overlay : new ArrayList<>(mOverlays)) {
            overlay.remove();
        }
        mOverlays.clear();
        for (InfoWindow infoWindow : new ArrayList<>(mInfoWindows)) {
            detachInfoWindow(infoWindow);
        }
        mMapInfoWindow = null;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    // ---- info windows ----

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mMapInfoWindow = infoWindow;
        if (infoWindow != null) {
            attachInfoWindow(infoWindow);
        }
    }

    /** Hides the info window shown by {@link #showInfoWindow}. */
    public void hideInfoWindow() {
        if (mMapInfoWindow != null) {
            detachInfoWindow(mMapInfoWindow);
            mMapInfoWindow = null;
        }
    }

    public List<InfoWindow> getAllInfoWindows() {
        return new ArrayList<>(mInfoWindows);
    }

    void attachInfoWindow(InfoWindow infoWindow) {
        if (!mInfoWindows.contains(infoWindow)) {
            mInfoWindows.add(infoWindow);
        }
        if (mMapView != null) {
            mMapView.showInfoWindowView(infoWindow.mView);
        }
    }

    void detachInfoWindow(InfoWindow infoWindow) {
        mInfoWindows.remove(infoWindow);
        if (mMapView != null) {
            mMapView.hideInfoWindowView(infoWindow.mView);
        }
    }

    // ---- status ----

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    /** Like {@link #setMapStatus}: the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    private void applyStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        mStatus = update.applyTo(mStatus, viewWidth(), viewHeight());
        // While one report is pending, further updates only replace mStatus, so several updates
        // made before the main looper runs give one round of callbacks that carries the last
        // status. The Baidu SDK instead reports each change with its own start, change and finish
        // calls.
        if (!mStatusChangePending) {
            mStatusChangePending = true;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStatusChangePending = false;
                    OnMapStatusChangeListener listener = mStatusChangeListener;
                    if (listener != null) {
                        listener.onMapStatusChangeStart(mStatus);
                        listener.onMapStatusChangeStart(mStatus, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                        listener.onMapStatusChange(mStatus);
                        listener.onMapStatusChangeFinish(mStatus);
                    }
                    if (mGestureListener != null) {
                        mGestureListener.onMapStatusChangeFinish(mStatus);
                    }
                }
            });
        }
    }

    public Projection getProjection() {
        return new Projection(mStatus, viewWidth(), viewHeight());
    }

    private int viewWidth() {
        return mMapView == null ? 0 : mMapView.getWidth();
    }

    private int viewHeight() {
        return mMapView == null ? 0 : mMapView.getHeight();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    // ---- my location, traffic ----

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mMyLocationData;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** The stand-in map has nothing to load: the callback is posted to the main looper. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMapLoadedCallback == callback) {
                        callback.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public void setOnMapGestureListener(onMapGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnMultiPointClickListener(OnMultiPointClickListener listener) {
        mMultiPointClickListener = listener;
    }

    // ---- clicks, when asked (the stand-in has no touch handling) ----

    /** Reports a tap on the marker to the marker-click listener; returns its answer (false without one). */
    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && marker != null && !marker.isRemoved()
                && mMarkerClickListener.onMarkerClick(marker);
    }

    /** Reports a tap on the map at the given point to the map-click listener. */
    public void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }

    /** Reports a tap on one point of a multi-point overlay; returns the listener's answer. */
    public boolean performMultiPointClick(MultiPoint multiPoint, MultiPointItem item) {
        return mMultiPointClickListener != null && multiPoint != null && multiPoint.isClickable()
                && mMultiPointClickListener.onMultiPointClick(multiPoint, item);
    }

    void destroy() {
        clear();
        mMainHandler.removeCallbacksAndMessages(null);
        mStatusChangePending = false;
    }
}
