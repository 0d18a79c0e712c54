/*
 * Shows a vehicle's historical track on a map for a chosen time range and lists the door
 * open/close episodes found in it. A tab or the custom search calls getColdTrainRoute, whose
 * listener filters rows into mRows and signals mHandler; message 1 runs drawRoute, which converts
 * the rows into mLatLngList, draws the markers and polyline, then builds mDoorList through
 * parseDoorRecords. mRows and mLatLngList must stay index-aligned, because door records look up
 * positions by row index. Tapping a door record opens an info window that can launch
 * HistoryVideoActivity for that interval.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.ColdTrainBean;
import com.raldeno.jiutong.bean.DoorOpenCloseBean;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.utils.DoorAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.WheelViewDialog;
import com.cyrevo.framework.util.ToastUtil;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 冷链车（带门磁）历史轨迹：轨迹线、起止点、总里程，以及按门磁状态整理出的开关门记录；
 * 点开关门记录在地图上定位，有门磁视频时可查看该时段的历史视频。
 */
public class ColdTrainRouteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 冷链平台：按车牌查询时间段内的轨迹（含温湿度、门磁状态）
     */
    private static final String COLD_TRAIN_ROUTE_URL = "http://203.0.113.10:8001/coldApp/appInterface/getHistoryTrackByVehicleName";
    /**
     * Request type passed to postMetd2 and checked in the listener, so only route responses are
     * handled.
     */
    private static final int REQUEST_ROUTE = 1;
    /**
     * Format of gpsTime values and query times; also used for date arithmetic in getStartTime and
     * buildDoorRecord.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 门磁状态：1 开门，0 关门
     */
    private static final int DOOR_OPEN = 1;
    private static final int DOOR_CLOSE = 0;

    /**
     * Plate number from the intent; never null after getExtras, which substitutes an empty string.
     */
    private String mCarNum = "";
    private MapView mMapView;
    private BaiduMap mBaiDuMap;
    /**
     * Converts raw GPS coordinates into the map's coordinate system; configured once in getExtras
     * and reused for every point.
     */
    private CoordinateConverter mBaiduConverter;
    private TabLayout mDatetimeTab;
    /**
     * Tab labels; their indexes 0 to 3 are the cases handled in onTabSelected.
     */
    private String[] mDateTimeArray = {"今天", "近三天", "近一周", "自定义"};
    private LinearLayout custom_ll;
    private LinearLayout mLySearch;
    private TextView mStartTime;
    private TextView mEndTime;
    private Button mSearchBtn;
    private TextView allDistance;
    private TextView doorCountTv;
    private RecyclerView doorRv;
    private DoorAdapter doorAdapter;

    /**
     * Track rows that have both coordinates; index i here matches index i in mLatLngList once
     * drawRoute has run.
     */
    private List<ColdTrainBean.DataDTO.RowsDTO> mRows = new ArrayList<>();
    private List<LatLng> mLatLngList = new ArrayList<>();
    /**
     * Door episodes shown by doorAdapter; the adapter holds this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<DoorOpenCloseBean> mDoorList = new ArrayList<>();
    /**
     * Total distance reported by the server for the last query, shown in kilometres.
     */
    private double mDistance;

    /**
     * Polyline texture and door marker icon, loaded once and recycled in onDestroy.
     */
    private BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromResource(R.mipmap.custtexture);
    private BitmapDescriptor mDoorBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_door_open);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and map are set up before super.onCreate because getExtras and setListener
        // read mMapView and mBaiDuMap.
        setContentView(R.layout.activity_cold_train_route);
        mMapView = findViewById(R.id.map);
        mBaiDuMap = mMapView.getMap();
        UiSettings ui = mBaiDuMap.getUiSettings();
        // Rotation and tilt gestures are turned off so the map stays flat and north-up.
        ui.setRotateGesturesEnabled(false);
        ui.setOverlookingGesturesEnabled(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtras() {
        Intent intent = mContext.getIntent();
        mCarNum = intent.getStringExtra("carNum");
        if (mCarNum == null) {
            mCarNum = "";
        }
        setTitleText(mCarNum);

        //隐藏地图默认的缩放按钮和比例尺
        View mapInPut = mMapView.getChildAt(1);
        if (mapInPut != null && (mapInPut instanceof ImageView || mapInPut instanceof ZoomControls)) {
            mapInPut.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);

        mBaiduConverter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
    }

    @Override
    protected void findView() {
        custom_ll = findViewById(R.id.custom_ll);
        mLySearch = findViewById(R.id.ly_search);
        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);
        // The defaults are today's midnight and the current time, matching the first query that
        // setListener sends.
        mStartTime.setText(Utility.getCurTimeZero() + " 00:00:00");
        mEndTime.setText(Utility.getCurTime());
        mSearchBtn = findViewById(R.id.btn_search);
        allDistance = findViewById(R.id.allDistance);
        doorCountTv = findViewById(R.id.doorCountTv);
        mDatetimeTab = findViewById(R.id.mDatetimeTab);
        // Tabs are added here, before setListener registers the selection listener, so the
        // automatic selection of the first tab does not start a request.
        for (int i = 0; i < mDateTimeArray.length; i++) {
            mDatetimeTab.addTab(mDatetimeTab.newTab().setText(mDateTimeArray[i]));
        }

        doorRv = findViewById(R.id.door_rv);
        doorRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        doorAdapter = new DoorAdapter(mDoorList);
        doorAdapter.setDoorClickListener(new DoorAdapter.OnDoorClickListener() {
            @Override
            public void onDoorClick(int position) {
                // The position indexes mDoorList, the same list the adapter shows.
                showDoorInfo(mDoorList.get(position));
            }
        });
        doorRv.setAdapter(doorAdapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.ly_start_time).setOnClickListener(this);
        findViewById(R.id.ly_end_time).setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mDatetimeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getStartTime(0) gives today's midnight; tabs 1 and 2 move that midnight back 3
                // and 7 days, and every preset ends at the current time.
                switch (tab.getPosition()) {
                    case 0:
                        custom_ll.setVisibility(View.GONE);
                        mLySearch.setVisibility(View.GONE);
                        getColdTrainRoute(getStartTime(0), Utility.getCurTime());
                        break;
                    case 1:
                        custom_ll.setVisibility(View.GONE);
                        mLySearch.setVisibility(View.GONE);
                        getColdTrainRoute(getStartTime(3), Utility.getCurTime());
                        break;
                    case 2:
                        custom_ll.setVisibility(View.GONE);
                        mLySearch.setVisibility(View.GONE);
                        getColdTrainRoute(getStartTime(7), Utility.getCurTime());
                        break;
                    // Custom only reveals the time pickers and search button; nothing is queried
                    // until the search button is pressed.
                    case 3:
                        custom_ll.setVisibility(View.VISIBLE);
                        mLySearch.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the same tab does nothing, so repeating a preset range needs a different
            // tab first.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mBaiDuMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes any open door info window.
                mBaiDuMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });

        //默认查询今天的轨迹
        getColdTrainRoute(Utility.getCurTimeZero() + " 00:00:00", Utility.getCurTime());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.ly_start_time:
                String startTime = mStartTime.getText().toString();
                if (startTime.isEmpty()) {
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                }
                // The picker reports back through mHandler with what 258 for start or 259 for end
                // and the chosen value under "time"; an empty field falls back to a default first.
                WheelViewDialog.dataDialog(this, mHandler, 258, 6, startTime);
                break;
            case R.id.ly_end_time:
                String endTime = mEndTime.getText().toString();
                if (endTime.isEmpty()) {
                    endTime = Utility.getCurTime();
                }
                WheelViewDialog.dataDialog(this, mHandler, 259, 6, endTime);
                break;
            case R.id.btn_search:
                String start = mStartTime.getText().toString();
                String end = mEndTime.getText().toString();
                // Equal times are rejected too, so the range must be strictly positive.
                if (Utility.getTimeMillis(start) >= Utility.getTimeMillis(end)) {
                    ToastUtil.showShortToast(mContext, "开始时间需早于结束时间");
                    break;
                }
                getColdTrainRoute(start, end);
                break;
        }
    }

    /**
     * 从冷链平台获取时间段内的轨迹
     */
    private void getColdTrainRoute(String beginTime, String endTime) {
        // The map is cleared before the request so an old track never stays visible if the new
        // query fails or returns nothing.
        mBaiDuMap.clear();
        try {
            // The same values go both URL-encoded in the query string and as form fields in the
            // POST body; an encoding exception is caught below and no request is sent.
            String carNum = URLEncoder.encode(mCarNum, "UTF-8");
            String begin = URLEncoder.encode(beginTime, "UTF-8");
            String end = URLEncoder.encode(endTime, "UTF-8");
            String url = COLD_TRAIN_ROUTE_URL + "?vehicleName=" + carNum + "&beginTime=" + begin + "&endTime=" + end;
            RequestParams params = new RequestParams();
            params.put("vehicleName", mCarNum);
            params.put("beginTime", beginTime);
            params.put("endTime", endTime);
            // httpMager comes from BaseActivity; REQUEST_ROUTE returns as requestType in listener,
            // and the last argument is the loading message text.
            httpMager.postMetd2(mContext, url, params, listener, REQUEST_ROUTE, true, mContext.getString(R.string.logining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String jsonData, int requestType) {
            if (requestType != REQUEST_ROUTE) {
                return;
            }
            ColdTrainBean bean = null;
            // Malformed JSON leaves bean null, which ends in the empty-track branch below.
            try {
                bean = JSON.parseObject(jsonData, ColdTrainBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // State is reset before filling so a failed or empty response never mixes with the
            // previous query.
            mRows.clear();
            mDistance = 0;
            if (bean != null && Boolean.TRUE.equals(bean.getRtnResult()) && bean.getData() != null
                    && bean.getData().getRows() != null) {
                for (ColdTrainBean.DataDTO.RowsDTO row : bean.getData().getRows()) {
                    // 没有坐标的点不参与绘制
                    if (row.getLat() != null && row.getLng() != null) {
                        mRows.add(row);
                    }
                }
                if (bean.getData().getDistent() != null) {
                    mDistance = bean.getData().getDistent();
                }
            } else if (bean != null && bean.getMsg() != null && !bean.getMsg().isEmpty()) {
                ToastUtil.showShortToast(mContext, bean.getMsg());
            }
            // UI work is handed to mHandler: -1 clears the door list and shows the no-track toast,
            // 1 draws the route.
            mHandler.sendEmptyMessage(mRows.isEmpty() ? -1 : 1);
        }

        @Override
        public void httpFalseListener(String jsonData, int requestType) {
            // Server errors and no-network leave the map already cleared by getColdTrainRoute and
            // do not update the door list.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int requestType) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };

    /**
     * 绘制轨迹、起止点和开门点
     */
    private void drawRoute() {
        mBaiDuMap.clear();
        mLatLngList.clear();
        // Each row is converted from GPS into map coordinates in order, so mLatLngList.get(i) is
        // the position of mRows.get(i).
        for (ColdTrainBean.DataDTO.RowsDTO row : mRows) {
            mBaiduConverter.coord(new LatLng(row.getLat(), row.getLng()));
            mLatLngList.add(mBaiduConverter.convert());
        }

        // drawRoute runs only for a non-empty mRows, so indexes 0 and size-1 exist; with a single
        // point both markers land on it.
        addPointMarker(0, R.mipmap.icon_start);
        addPointMarker(mLatLngList.size() - 1, R.mipmap.icon_end);
        // A polyline needs at least two points, so a one-point track shows only the markers.
        if (mLatLngList.size() >= 2) {
            PolylineOptions polylineOptions = new PolylineOptions().points(mLatLngList).width(10).customTexture(mBlueTexture);
            mBaiDuMap.addOverlay(polylineOptions);
        }

        // Rounded to two decimals, e.g. a distance of 8.126 shows as 8.13 KM.
        allDistance.setText("总里程:" + new DecimalFormat("0.00").format(mDistance) + " KM");

        // Door records are built after mLatLngList is filled because buildDoorRecord reads
        // positions from it.
        parseDoorRecords();
        for (DoorOpenCloseBean door : mDoorList) {
            MarkerOptions doorOption = new MarkerOptions()
                    .position(new LatLng(door.getDoorOpenLat(), door.getDoorOpenLon()))
                    .anchor(0.5f, 0.5f)
                    .icon(mDoorBitmap);
            mBaiDuMap.addOverlay(doorOption);
        }
        doorCountTv.setText("开门次数:" + mDoorList.size());
        doorAdapter.notifyDataSetChanged();

        // The camera fits all track points, with equal padding on three sides and a larger one on
        // the last.
        LatLngBounds bounds = new LatLngBounds.Builder().include(mLatLngList).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds, 140, 140, 140, 400);
        mBaiDuMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * 起点/终点图标，带日期和时间
     */
    private void addPointMarker(int index, int iconRes) {
        // Each start or end marker is a view inflated from a layout, filled with date and time and
        // then rendered to a bitmap.
        View icon = View.inflate(mContext, R.layout.layout_marker_line, null);
        icon.findViewById(R.id.iv_marker).setBackgroundResource(iconRes);
        String gpsTime = mRows.get(index).getGpsTime();
        // A gpsTime of the form "<date> <time>" is split at the space into the two text lines;
        // without a space both lines keep the layout's text.
        if (gpsTime != null && gpsTime.contains(" ")) {
            ((TextView) icon.findViewById(R.id.tv_time_data)).setText(gpsTime.split(" ")[0]);
            ((TextView) icon.findViewById(R.id.tv_time_hour)).setText(gpsTime.split(" ")[1]);
        }
        MarkerOptions option = new MarkerOptions()
                .position(mLatLngList.get(index))
                .anchor(0.5f, 0.5f)
                .alpha(0.6f)
                .flat(true)
                .icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(icon)));
        mBaiDuMap.addOverlay(option);
    }

    /**
     * 按门1、门2的门磁状态变化整理开关门记录：由关变开记为开门，之后第一次变关记为关门；
     * 开门期间任一点有门磁视频则可查看视频。
     */
    private void parseDoorRecords() {
        mDoorList.clear();
        for (int door = 1; door <= 2; door++) {
            // openIndex is the row where the current open episode began, or -1 while the door is
            // closed.
            int openIndex = -1;
            boolean hasVideo = false;
            for (int i = 0; i < mRows.size(); i++) {
                ColdTrainBean.DataDTO.RowsDTO row = mRows.get(i);
                Integer state = door == 1 ? row.getDoorSwitch1() : row.getDoorSwitch2();
                Integer videoState = door == 1 ? row.getDoor1VideoState() : row.getDoor2VideoState();
                // Rows without a reading for this door neither open nor close an episode.
                if (state == null) {
                    continue;
                }
                // Only the first open row of a run starts an episode and resets hasVideo; later
                // open rows can only set the video flag. Example: states 0,1,1,0,1 give one record
                // from row 1 to row 3 and an unclosed one starting at row 4.
                if (state == DOOR_OPEN) {
                    if (openIndex == -1) {
                        openIndex = i;
                        hasVideo = false;
                    }
                    if (videoState != null && videoState == 1) {
                        hasVideo = true;
                    }
                } else if (state == DOOR_CLOSE && openIndex != -1) {
                    mDoorList.add(buildDoorRecord(door, openIndex, i, hasVideo));
                    openIndex = -1;
                }
            }
            // 查询结束时仍未关门
            if (openIndex != -1) {
                mDoorList.add(buildDoorRecord(door, openIndex, -1, hasVideo));
            }
        }
        // Records of both doors are merged and ordered by open time as text; this matches
        // chronological order for the fixed-width time pattern, and a null time sorts first as an
        // empty string.
        Collections.sort(mDoorList, new Comparator<DoorOpenCloseBean>() {
            @Override
            public int compare(DoorOpenCloseBean o1, DoorOpenCloseBean o2) {
                String t1 = o1.getDoorOpenTime() == null ? "" : o1.getDoorOpenTime();
                String t2 = o2.getDoorOpenTime() == null ? "" : o2.getDoorOpenTime();
                return t1.compareTo(t2);
            }
        });
    }

    /**
     * closeIndex -1 marks an episode still open at the end of the range.
     */
    private DoorOpenCloseBean buildDoorRecord(int door, int openIndex, int closeIndex, boolean hasVideo) {
        ColdTrainBean.DataDTO.RowsDTO open = mRows.get(openIndex);
        LatLng openLatLng = mLatLngList.get(openIndex);
        String doorName = "门" + door;
        DoorOpenCloseBean bean;
        // The unclosed-episode constructor takes the video flag directly, and its close time is
        // set to the marker text that showDoorInfo also checks.
        if (closeIndex == -1) {
            // Longitude is passed before latitude in both constructors.
            bean = new DoorOpenCloseBean(doorName, openLatLng.longitude, openLatLng.latitude, open.getGpsTime(),
                    open.getLocDesc(), hasVideo ? 1 : 0);
            bean.setDoorCloseTime("未关门");
        } else {
            String closeTime = mRows.get(closeIndex).getGpsTime();
            String interval = "";
            if (open.getGpsTime() != null && closeTime != null) {
                // The duration comes from Utility.dateDiff in minutes with the unit appended; it
                // stays empty if either time is missing.
                interval = Utility.dateDiff(open.getGpsTime(), closeTime, TIME_PATTERN, "min") + "分钟";
            }
            bean = new DoorOpenCloseBean(doorName, openLatLng.longitude, openLatLng.latitude, open.getGpsTime(),
                    closeTime, open.getLocDesc(), interval);
            bean.setDisplayVideoType(hasVideo ? 1 : 0);
        }
        return bean;
    }

    /**
     * 在地图上显示开门点信息
     */
    private void showDoorInfo(final DoorOpenCloseBean door) {
        LatLng latLng = new LatLng(door.getDoorOpenLat(), door.getDoorOpenLon());
        View info = LayoutInflater.from(mContext).inflate(R.layout.layout_marker_door, null);
        ((TextView) info.findViewById(R.id.door_info_name)).setText(mCarNum + " " + door.getDoorName());
        ((TextView) info.findViewById(R.id.door_info_open)).setText("开门:" + door.getDoorOpenTime());
        ((TextView) info.findViewById(R.id.door_info_close)).setText("关门:" + door.getDoorCloseTime());
        ((TextView) info.findViewById(R.id.door_info_addr)).setText(door.getDoorOpenLocDesc() == null ? "" : door.getDoorOpenLocDesc());
        TextView videoTv = info.findViewById(R.id.door_info_video);
        // The video link appears only for episodes flagged as having door video.
        if (door.getDisplayVideoType() == 1) {
            videoTv.setVisibility(View.VISIBLE);
            videoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看开门时段的历史视频
                    Intent intent = new Intent(mContext, HistoryVideoActivity.class);
                    intent.putExtra("carNum", mCarNum);
                    intent.putExtra("type", 2);
                    intent.putExtra("startTime", door.getDoorOpenTime());
                    String end = door.getDoorCloseTime();
                    // An unclosed episode uses the current time as the end of the video range.
                    if (end == null || "未关门".equals(end)) {
                        end = Utility.getCurTime();
                    }
                    intent.putExtra("endTime", end);
                    startActivity(intent);
                }
            });
        } else {
            videoTv.setVisibility(View.GONE);
        }
        info.findViewById(R.id.door_info_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiDuMap.hideInfoWindow();
            }
        });
        // The window is anchored at the door position with a -15 vertical offset, and the camera
        // pans there.
        mBaiDuMap.showInfoWindow(new InfoWindow(info, latLng, -15));
        mBaiDuMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    private Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED lets the view take its natural size; without measure and
        // layout the drawing cache would be empty.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 根据选择的天数计算开始时间
     */
    private String getStartTime(int days) {
        // days 0 returns today's midnight unchanged; for example, 3 asks Utility.getDaysAgoTime
        // for the midnight three days earlier.
        String startTime = Utility.getCurTimeZero() + " 00:00:00";
        if (days > 0) {
            startTime = Utility.getDaysAgoTime(startTime, TIME_PATTERN, days);
        }
        return startTime;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The what codes -1 and 1 come from the route listener, and 258 and 259 from the time
            // picker, which puts the picked value under "time".
            switch (msg.what) {
                case -1:
                    mDoorList.clear();
                    doorAdapter.notifyDataSetChanged();
                    doorCountTv.setText("开门次数:0");
                    // The map itself was already cleared when the request started.
                    allDistance.setText("");
                    ToastUtil.showShortToast(mContext, "此时间段内，该车无轨迹信息。");
                    break;
                case 1:
                    // A successful query hides the custom search row.
                    mLySearch.setVisibility(View.GONE);
                    drawRoute();
                    break;
                case 258:
                    mLySearch.setVisibility(View.VISIBLE);
                    mStartTime.setText(data.getString("time"));
                    break;
                case 259:
                    mLySearch.setVisibility(View.VISIBLE);
                    mEndTime.setText(data.getString("time"));
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's resume, pause and destroy calls.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped so a late response or picker result cannot touch
        // destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        // The icons are recycled only at destroy, when they can no longer be placed on the map.
        mBlueTexture.recycle();
        mDoorBitmap.recycle();
        mBaiDuMap.clear();
        mMapView.onDestroy();
    }
}
