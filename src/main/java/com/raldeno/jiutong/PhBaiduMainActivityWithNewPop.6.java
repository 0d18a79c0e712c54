package com.raldeno.jiutong;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws vehicle markers on the Baidu map, fits the map view to them, and builds bounds for them.
 */
public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    // 正常运行参数
    private int currentFlag; // 记录当前地图选中车的标志
    /**
     * When true, labels carry the driver name and state text; when false, they usually show just
     * the vehicle name.
     */
    private boolean isVehicleDriverStatus; // 标注中是否显示司机及状态
    /**
     * This is false on a first draw, where the camera is fitted to the vehicles, and true on a
     * timed refresh, where the zoom is kept and the view recentred on clickId.
     */
    private boolean isTimeUpdate;
    /**
     * An empty string means no single vehicle is selected. It is compared with equals, so it must
     * not be null.
     */
    private String aloneVehicleName; // 需要获取单车辆的名称
    /**
     * This is an index into phCarList, used to recentre after a timed refresh.
     */
    private int clickId; // 获取用户点击是哪一个车

    // 地图控件
    private BaiduMap mBaiduMap;
    List<PhCarDetailData> phCarList;

    /**
     * Its visibility decides whether the focused vehicle sits at one fifth or one half of the
     * screen height.
     */
    private LinearLayout mPopWindow;
    private List<Marker> markers;
    /**
     * This is the horizontal anchor for every marker icon; the vertical anchor is fixed at 0.5.
     */
    private float defaultAnchor;

    /**
     * Phone端
     * 所有车辆在地图上的标注
     */
    private void allVehicleMarkers(List<PhCarDetailData> list) {
        int num = list.size();
        // An empty list adds no markers and leaves the camera unchanged.
        if (num > 0) {
            // 展示所有车辆
            LatLng llb = null;
            for (int i = 0; i < num; i++) {
                View markerView = View.inflate(mContext, R.layout.layout_hy_marker, null);
                ImageView ivMarker = (ImageView) markerView.findViewById(R.id.iv_marker);
                ivMarker.setRotation(list.get(i).getDire());
                TextView carName = (TextView) markerView.findViewById(R.id.tv_carname);
                carName.setText(list.get(i).getName());

                //判断车辆是否离线
                //判断点的更新时间，15分钟前，为离线
                if (System.currentTimeMillis() - Utility.getTimeMillis(list.get(i).getLasttime()) > 15 * 60 * 1000) {
                    ivMarker.setImageResource(R.mipmap.icon_hui_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " 离线");
                    // Inside the offline branch, a status containing 熄火 replaces the grey icon and
                    // the 离线 label with the red icon and 熄火. The red icon wins because it is set
                    // second.
                    if (list.get(i).getStatus().contains("熄火")) {
                        ivMarker.setImageResource(R.mipmap.icon_hong_daohang);
                        if (isVehicleDriverStatus)
                            carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " 熄火");
                    }
                } else if (list.get(i).getSpeed() > 0.0d) {
                    ivMarker.setImageResource(R.mipmap.icon_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " " + String.format("%.2f", list.get(i).getSpeed()) + "km/h");
                } else {
                    // Only vehicles of this one department get acc-based (静止)/(熄火) labels. Every
                    // other department keeps the plain name or the driver/status text set below.
                    if ("ff8080817ee17930017ee740533f053f".equals(StatisticsServerUrls.deptNum)) {//特定部门的车辆状态
                        if (list.get(i).getAcc() == 1) {//静止
                            if (isVehicleDriverStatus) {
                                carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + "(静止)");
                            } else {
                                carName.setText(list.get(i).getName() + "(静止)");
                            }
                        } else {
                            if (isVehicleDriverStatus) {
                                carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + "(熄火)");
                            } else {
                                carName.setText(list.get(i).getName() + "(熄火)");
                            }
                        }
                    }

                    // This check runs after the department-specific labels. When
                    // isVehicleDriverStatus is true, it overwrites those labels with 停车 or 静止.
                    // When it is false, the (静止)/(熄火) label from above is kept and only the icon
                    // changes.
                    if (list.get(i).getCalcStopTime() > 30) {
                        // The parked icon is drawn unrotated, so the heading applied earlier is
                        // cleared here.
                        ivMarker.setRotation(0);
                        ivMarker.setImageResource(R.mipmap.icon_blue);
                        if (isVehicleDriverStatus)
                            carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " 停车");
                    } else {
                        ivMarker.setImageResource(R.mipmap.icon_hong_daohang);
                        if (isVehicleDriverStatus)
                            carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " 静止");
                    }
                }
                carName.setBackgroundResource(R.mipmap.icon_ph_cph);

                Bitmap bitmap = convertViewToBitmap(markerView);
                String nameString = list.get(i).getName();
                // llb is reassigned on every pass, so after the loop it holds the last vehicle's
                // position. The single-vehicle case below relies on this.
                llb = new LatLng(list.get(i).getLat(), list.get(i).getLng());

                // currentFlag changes only when a name matches. With no match, it keeps whatever
                // value it had before this call, and that value is used later as an index into
                // list.
                if (!aloneVehicleName.equals("")) {
                    if (aloneVehicleName.equals(nameString)) {
                        currentFlag = i;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("currentMapVehicle", nameString);
                // The stored index is the vehicle's position in this call's list. A click handler
                // reading it back must use the same list order.
                bundle.putInt("currentMapIndex", i);

                MarkerOptions options = new MarkerOptions()
                        .position(llb)
                        .extraInfo(bundle)
                        .anchor(defaultAnchor, 0.5f)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                // Only this method keeps the created markers. The other two add overlays without
                // recording them.
                markers.add(marker);
            }
            // On a first draw the camera is fitted to the vehicles. On a timed refresh the current
            // zoom is kept and only the view is recentred on the clicked vehicle.
            if (isTimeUpdate == false) {
                if (num == 1) { // 只有一个车
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(llb);
                    mBaiduMap.setMapStatus(update);
                } else { // 超过一个车
                    if (aloneVehicleName.equals("")) {
                        // The bounds cover every vehicle. The third padding value is 280 against
                        // 150 for the others, leaving extra room on that side.
                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(getPhAllVehicleMarker(list), 150, 150, 280, 150);
                        mBaiduMap.setMapStatus(update);
                    } else {
                        /*zoom 	地图的缩放级别

                        targetScreen 	指定经纬度在屏幕中的位置*/
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // Zoom and screen anchor are applied first. The newLatLng update below
                        // then places the selected vehicle at that anchor point. Reversing the two
                        // steps would center the vehicle before the anchor is set.
                        builder.zoom(20.0f);
                        if (mPopWindow.getVisibility() == View.VISIBLE) {
                            // When the pop window is showing, the vehicle is placed one fifth down
                            // the screen instead of at the middle. For example, on a 1080 x 1920
                            // screen the anchor is (540, 384).
                            builder.targetScreen(new Point((int) (WindowSizeUtil.getWidth(mContext) / 2), (int) (WindowSizeUtil.getHeight(mContext) / 5)));
                        } else {
                            builder.targetScreen(new Point((int) (WindowSizeUtil.getWidth(mContext) / 2), (int) (WindowSizeUtil.getHeight(mContext) / 2)));
                        }
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(list.get(currentFlag).getLat(), list.get(currentFlag).getLng()));
                        mBaiduMap.setMapStatus(update);
                    }
                }
            } else {
                // A timed refresh keeps the user's zoom by reading the current map status. It only
                // moves the anchor point to match the pop window's visibility.
                if (mPopWindow.getVisibility() == View.VISIBLE) {
                    MapStatus ms = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, (int) (WindowSizeUtil.getHeight(mContext) / 5)))
                            .zoom(mBaiduMap.getMapStatus().zoom).build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

                } else {
                    MapStatus ms = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2))
                            .zoom(mBaiduMap.getMapStatus().zoom).build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                }
                // This recentres on phCarList at clickId, not on the list just drawn. clickId must
                // therefore be a valid index into phCarList.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(phCarList.get(clickId).getLat(), phCarList.get(clickId).getLng()));
                mBaiduMap.setMapStatus(update);
            }
        }
    }

    /**
     * 所有车辆在地图上的标注
     */
    private void vehicleMarkerOnMap(List<CarDetailData> list) {
        int num = list.size();
        if (num > 0) {
            // 展示所有车辆
            LatLng llb = null;
            for (int i = 0; i < num; i++) {
                View markerView = View.inflate(mContext, R.layout.layout_hy_marker, null);
                ImageView ivMarker = (ImageView) markerView.findViewById(R.id.iv_marker);
                ivMarker.setRotation((float)list.get(i).getDirection());
                TextView carName = (TextView) markerView.findViewById(R.id.tv_carname);
                carName.setText(list.get(i).getVName());

                //判断车辆是否离线
                //判断点的更新时间，15分钟前，为离线
                if (System.currentTimeMillis() - Utility.getTimeMillis(list.get(i).getGpsTime()) > 15 * 60 * 1000) {
                    ivMarker.setImageResource(R.mipmap.icon_hui_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " 离线");
                } else if (Double.parseDouble(list.get(i).getSpeed()) > 0.0d) {
                    ivMarker.setImageResource(R.mipmap.icon_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " " + list.get(i).getSpeed() + "km/h");

                } else {
                    ivMarker.setImageResource(R.mipmap.icon_hong_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " 静止");

                }
                carName.setBackgroundResource(R.mipmap.icon_ph_cph);

                Bitmap bitmap = convertViewToBitmap(markerView);
                llb = new LatLng(list.get(i).getLat(), list.get(i).getLng());
                String nameString = list.get(i).getVName();

                if (!aloneVehicleName.equals("")) {// 单车
                    if (aloneVehicleName.equals(nameString)) {
                        currentFlag = i;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("currentMapVehicle", nameString);
                bundle.putInt("currentMapIndex", i);

                MarkerOptions options = new MarkerOptions()
                        .position(llb)
                        .extraInfo(bundle)
                        .anchor(defaultAnchor, 0.5f)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                // The returned marker is not kept, so these overlays are not added to markers.
                mBaiduMap.addOverlay(options);
            }
            if (num == 1) { // 只有一个车
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(llb);
                mBaiduMap.setMapStatus(update);
            } else { // 超过一个车
                if (aloneVehicleName.equals("")) {
                    // newLatLngBounds fits the bounds of every vehicle with 150 px padding on each
                    // side.
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(getAllVehicleMarker(list), 150, 150, 150, 150);
                    mBaiduMap.setMapStatus(update);
                } else {
                    /*zoom 	地图的缩放级别

                    targetScreen 	指定经纬度在屏幕中的位置*/
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(20.0f);
                    // With no else branch, targetScreen is left unset when the pop window is
                    // hidden, and only the zoom of 20 is applied before recentring.
                    if (mPopWindow.getVisibility() == View.VISIBLE) {
                        builder.targetScreen(new Point((int) (WindowSizeUtil.getWidth(mContext) / 2), (int) (WindowSizeUtil.getHeight(mContext) / 5)));
                    }
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(list.get(currentFlag).getLat(), list.get(currentFlag).getLng()));
                    mBaiduMap.setMapStatus(update);
                }
            }
        }
    }

    /**
     * This variant uses layout_marker and also colours the name background by state: grey when
     * offline, the normal background when moving, red when stopped.
     */
    private void vehicleAccMarkerOnMap(List<CarDetailData> list) {
        int num = list.size();
        if (num > 0) {
            // 展示所有车辆
            LatLng llb = null;
            for (int i = 0; i < num; i++) {
                View markerView = View.inflate(mContext, R.layout.layout_marker, null);
                ImageView ivMarker = (ImageView) markerView.findViewById(R.id.iv_marker);
                ivMarker.setRotation((float)list.get(i).getDirection());
                TextView carName = (TextView) markerView.findViewById(R.id.tv_carname);
                carName.setText(list.get(i).getVName());

                //判断车辆是否离线
                //判断点的更新时间，15分钟前，为离线
                if (System.currentTimeMillis() - Utility.getTimeMillis(list.get(i).getGpsTime()) > 15 * 60 * 1000) {
                    ivMarker.setImageResource(R.mipmap.icon_hui_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " 离线");
                    carName.setBackgroundResource(R.mipmap.icon_hui_cph);
                } else if (Double.parseDouble(list.get(i).getSpeed()) > 0.0d) {
                    ivMarker.setImageResource(R.mipmap.icon_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " " + list.get(i).getSpeed() + "km/h");
                    carName.setBackgroundResource(R.mipmap.icon_cph);
                } else {
                    // Here every stopped, online vehicle gets an acc-based label, with no
                    // department check. An acc of 1 means (静止), and anything else means (熄火).
                    if (list.get(i).getAcc() == 1) {
                        if (isVehicleDriverStatus) {
                            carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + "(静止)");
                        } else {
                            carName.setText(list.get(i).getVName() + "(静止)");
                        }
                    } else {
                        if (isVehicleDriverStatus) {
                            carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + "(熄火)");
                        } else {
                            carName.setText(list.get(i).getVName() + "(熄火)");
                        }
                    }
                    ivMarker.setImageResource(R.mipmap.icon_hong_daohang);
                    carName.setBackgroundResource(R.mipmap.icon_hong_cph);
                }

                Bitmap bitmap = convertViewToBitmap(markerView);
                llb = new LatLng(list.get(i).getLat(), list.get(i).getLng());
                String nameString = list.get(i).getVName();

                if (!aloneVehicleName.equals("")) {// 单车
                    if (aloneVehicleName.equals(nameString)) {
                        currentFlag = i;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("currentMapVehicle", nameString);
                bundle.putInt("currentMapIndex", i);

                MarkerOptions options = new MarkerOptions()
                        .position(llb)
                        .extraInfo(bundle)
                        .anchor(defaultAnchor, 0.5f)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                mBaiduMap.addOverlay(options);
            }
            if (num == 1) { // 只有一个车
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(llb);
                mBaiduMap.setMapStatus(update);
            } else { // 超过一个车
                if (aloneVehicleName.equals("")) {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(getAllVehicleMarker(list), 150, 150, 150, 150);
                    mBaiduMap.setMapStatus(update);
                } else {
                    /*zoom 	地图的缩放级别

                    targetScreen 	指定经纬度在屏幕中的位置*/
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(20.0f);
                    if (mPopWindow.getVisibility() == View.VISIBLE) {
                        builder.targetScreen(new Point((int) (WindowSizeUtil.getWidth(mContext) / 2), (int) (WindowSizeUtil.getHeight(mContext) / 5)));
                    }
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(list.get(currentFlag).getLat(), list.get(currentFlag).getLng()));
                    mBaiduMap.setMapStatus(update);
                }
            }
        }
    }

    /**
     * view转Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // An UNSPECIFIED spec lets the view take its natural size. Without measure and layout, the
        // view would be 0 x 0 and the drawing cache would hold nothing to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The returned bitmap is the view's own drawing cache and is handed straight to
        // BitmapDescriptorFactory.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }

    /**
     * Phone端
     * 获得所有车辆的标记点
     */
    private LatLngBounds getPhAllVehicleMarker(List<PhCarDetailData> list) {
        // This local list shadows the markers field. Only bounds are built here; no overlay is
        // touched.
        List<LatLng> markers = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            markers.add(new LatLng(list.get(i).getLat(), list.get(i).getLng()));
        }
        // The bounds are the smallest box that holds every vehicle position. With one vehicle, the
        // box shrinks to a single point.
        return new LatLngBounds.Builder().include(markers).build();
    }

    /**
     * 获得所有车辆的标记点
     */
    private LatLngBounds getAllVehicleMarker(List<CarDetailData> list) {
        List<LatLng> markers = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            markers.add(new LatLng(list.get(i).getLat(), list.get(i).getLng()));
        }
        return new LatLngBounds.Builder().include(markers).build();
    }

}
