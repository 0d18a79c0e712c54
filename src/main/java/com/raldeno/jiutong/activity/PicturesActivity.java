/*
 * Shows the newest pictures from a vehicle's cameras and lets the user ask for new snapshots.
 * Every server call goes through httpMager with one shared listener, and an integer tag picks how
 * the reply is parsed: 1 for latest pictures, 2 for the camera list, 3 for a snapshot. Picture
 * replies refill the list and rebuild the adapter. Camera replies reveal and tick the matching
 * checkbox among four fixed camera labels, and snapshot replies store a status message in
 * carStatus. takePhotos reads the first stored status and sends one snapshot request per ticked
 * box, so getCameraCount must have had a snapshot reply first.
 */
package com.raldeno.jiutong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CameraData;
import com.raldeno.jiutong.bean.CarBean;
import com.raldeno.jiutong.bean.PictureBean;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.utils.PictureAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicturesActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG ="PicturesActivity";
    private ListView mListView;
    private Button takeBtn; //拍照
    /**
     * Car number from the intent extra carNum; it is appended to each request URL and also used as
     * the screen title.
     */
    private String mCarNum = ""; //车辆名称
    private List<String> number = null;
    /**
     * Pictures from the latest tag 1 reply, cleared before each refill and handed to a new
     * adapter.
     */
    private List<PictureBean> pictures = null;
    /**
     * Cameras parsed from tag 2 replies, appended in reply order.
     */
    private List<CameraData> cameras = null;
    /**
     * Snapshot replies in arrival order; takePhotos consults only element 0, the first reply since
     * the screen opened.
     */
    private List<CarBean> carStatus = null;

    private CheckBox mCheckBox;//司机
    private CheckBox nCheckBox;//通道
    private CheckBox oCheckBox;//车前
    private CheckBox pCheckBox;//车门

    private RadioButton emptyBtn;
    private TextView emptyTv;
    private PictureAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pictures);
        super.onCreate(savedInstanceState);

        initView();
        number = new ArrayList<String>();
        getLastPicture();

        pictures = new ArrayList<PictureBean>();
        cameras = new ArrayList<CameraData>();
        carStatus = new ArrayList<CarBean>();

    }

    @Override
    protected void getExtras() {
        mCarNum = mContext.getIntent().getStringExtra("carNum");
        setTitleText(mCarNum);
    }

    private void initView(){

        mListView = findViewById(R.id.picListView);
        emptyBtn = findViewById(R.id.empty_rb);
        takeBtn = findViewById(R.id.take_pic_btn);
        mCheckBox = findViewById(R.id.driver_cb);
        nCheckBox = findViewById(R.id.road_cb);
        oCheckBox = findViewById(R.id.car_before_cb);
        pCheckBox = findViewById(R.id.car_door_cb);

        // With no adapter or an empty list, the list view hides itself and shows this radio button
        // instead.
        mListView.setEmptyView(emptyBtn);

        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4ccfff"));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLastPicture();
                // The spinner is stopped right after the request is issued, not from the reply
                // listener.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    private void getLastPicture(){

        // The car number is appended directly after the FINDLASTPIC path, with no separator added
        // here.
        String url = ServerUrlConstant.FINDLASTPIC.getMethod() + mCarNum;
        // Tag 1 sends the reply to the picture-parsing branch of picturesTakeListener.
        httpMager.getMetd(mContext, url, null, picturesTakeListener, 1,true,mContext.getString(R.string.logining),false);

    }

    private void getCameraData(){
        String url = ServerUrlConstant.FINDCAMERAS.getMethod() + mCarNum;
        // Tag 2 sends the reply to the camera branch, which reveals the matching checkboxes.
        httpMager.getMetd(mContext, url, null, picturesTakeListener, 2,true,mContext.getString(R.string.logining),false);
    }

    private void takeNewPicture(int cameraid){
        // For camera id 3 the URL ends with the car number followed by ?ids=3; callers pass a
        // literal 1 to 4, not an id from the cameras list.
        String url = ServerUrlConstant.TAKEPIC.getMethod() + mCarNum + "?ids="+cameraid;
        // Tag 3 sends the reply to the branch that records the vehicle status message.
        httpMager.postMetd(mContext, url, null, picturesTakeListener, 3,true,"登录中...");
    }

    private HttpManager.HttpResponseListener picturesTakeListener = new HttpManager.HttpResponseListener(){

        @Override
        public void httpSuccessListener(String responseString, int requestTag) {
            // Every reply body is logged before dispatch.
            Log.e(TAG, "httpSuccessListener: "+responseString);
            // Null or empty bodies are dropped for every tag, leaving the lists and checkboxes as
            // they were.
            if(responseString != null && !responseString.equals("")){
                switch (requestTag) {
                case 1: //车辆最新一张图片

                    if(pictures.size() > 0  && pictures != null){
                        pictures.clear(); //获取车辆最新一张图片前先清除集合数据
                    }
                    try {
                        // The body must be a JSON array whose elements carry pictureTime, an int
                        // cameraId, cameraName and picture. If any of these is missing, parsing
                        // stops and showData is not called. The list then keeps only the elements
                        // read so far.
                        JSONArray jsonArray = new JSONArray(responseString);
                        for(int i = 0; i < jsonArray.length(); i++){
                            PictureBean pictureBean = new PictureBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String pictureTime = jsonObject.getString("pictureTime");
                            int cameraId = jsonObject.getInt("cameraId");
                            String cameraName = jsonObject.getString("cameraName");
                            String picture = jsonObject.getString("picture");
                            pictureBean.setPictureTime(pictureTime);
                            pictureBean.setCameraId(cameraId);
                            pictureBean.setCameraName(cameraName);
                            pictureBean.setPicture(picture);
                            pictures.add(pictureBean);

                        }
                        // A fresh adapter is built from the refilled list on each successful
                        // reply.
                        showData(pictures);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://检查车辆摄像头信息
                    try {
                        JSONArray arr = new JSONArray(responseString);
                        for(int i=0;i<arr.length();i++){
                            CameraData catdata = new CameraData();
                            JSONObject catobj = arr.getJSONObject(i);
                            String name = catobj.getString("name");
                            // Here cameraId is read as a string, unlike the int read from picture
                            // replies.
                            String cameraId = catobj.getString("cameraId");

                            // Only the four known labels map to a checkbox; a camera with any
                            // other name is still added to cameras but shows no box.
                            if(name.equals("司机")){
                                mCheckBox.setVisibility(View.VISIBLE);
                                mCheckBox.setChecked(true);
                            }else if(name.equals("通道")){
                                nCheckBox.setVisibility(View.VISIBLE);
                                nCheckBox.setChecked(true);
                            }else if(name.equals("车前")){
                                oCheckBox.setVisibility(View.VISIBLE);
                                oCheckBox.setChecked(true);
                            }else if(name.equals("车门")){
                                pCheckBox.setVisibility(View.VISIBLE);
                                pCheckBox.setChecked(true);
                            }
                            catdata.setName(name);
                            catdata.setCameraId(cameraId);
                            cameras.add(catdata);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3://抓拍图片
                    CarBean c = new CarBean();
                    try {
                        // Only the message field is kept; if parsing fails nothing is added, so
                        // takePhotos keeps returning early when no earlier reply was stored.
                        JSONObject jsonObject = new JSONObject(responseString);
                        String message = jsonObject.getString("message");
                        c.setMessage(message);
                        carStatus.add(c);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
        }

        // Network and server failures get no handling on this screen: no toast and no state
        // change.
        @Override
        public void httpNoNetListener(int requestTag) {

        }

        @Override
        public void httpFalseListener(String errorString, int requestTag) {

        }

    };

    public void showData(List<PictureBean> pictureList){
        // Replaces any previous adapter rather than updating it.
        mAdapter = new PictureAdapter(this, pictureList,mContext);
        mListView.setAdapter(mAdapter);
    }

    public void getCameraCount(View v){

        // Both requests go out back to back; the snapshot for camera 1 is what yields the
        // carStatus entry that takePhotos depends on.
        getCameraData();
        takeNewPicture(1);
    }

    /**
     * 模拟点击抓拍
     */
    public void takePhotos(View v){

        // Nothing is sent until getCameraCount has had a snapshot reply stored in carStatus.
        if(carStatus.isEmpty()){
            return;
        }
        // Each of the four blocks follows the same rule: a ticked box with any status other than
        // the offline message sends a snapshot and toasts success at once, before any reply. An
        // offline status only toasts failure, and an unticked box does nothing. Boxes map to ids 1
        // driver, 2 channel, 3 front, 4 door.
        if(mCheckBox.isChecked() && !carStatus.get(0).getMessage().equals("车辆离线")){
            // The reply to this request appends another entry to carStatus, but later checks still
            // read element 0.
            takeNewPicture(1);
            Toast.makeText(mContext, "司机抓拍成功", Toast.LENGTH_SHORT).show();
        }else if(mCheckBox.isChecked() && carStatus.get(0).getMessage().equals("车辆离线")){
            Toast.makeText(mContext, "司机抓拍失败,车辆离线", Toast.LENGTH_SHORT).show();
        }

        if(nCheckBox.isChecked() && !carStatus.get(0).getMessage().equals("车辆离线")){
            takeNewPicture(2);
            Toast.makeText(mContext, "通道抓拍成功", Toast.LENGTH_SHORT).show();
        }else if(nCheckBox.isChecked() && carStatus.get(0).getMessage().equals("车辆离线")){
            Toast.makeText(mContext, "通道抓拍失败,车辆离线", Toast.LENGTH_SHORT).show();
        }

        if(oCheckBox.isChecked() && !carStatus.get(0).getMessage().equals("车辆离线")){
            takeNewPicture(3);
            Toast.makeText(mContext, "车前抓拍成功", Toast.LENGTH_SHORT).show();
        }else if(oCheckBox.isChecked() && carStatus.get(0).getMessage().equals("车辆离线")){
            Toast.makeText(mContext, "车前抓拍失败,车辆离线", Toast.LENGTH_SHORT).show();
        }

        if(pCheckBox.isChecked() && !carStatus.get(0).getMessage().equals("车辆离线")){
            takeNewPicture(4);
            Toast.makeText(mContext, "车门抓拍成功", Toast.LENGTH_SHORT).show();
        }else if(pCheckBox.isChecked() && carStatus.get(0).getMessage().equals("车辆离线")){
            Toast.makeText(mContext, "车门抓拍失败,车辆离线", Toast.LENGTH_SHORT).show();
        }
    }
}
