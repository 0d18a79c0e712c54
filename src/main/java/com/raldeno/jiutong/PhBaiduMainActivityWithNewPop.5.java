package com.raldeno.jiutong;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.bean.RootData;
import com.raldeno.jiutong.bean.VehicleTeam;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.service.LocationUpdateService;
import com.raldeno.jiutong.utils.ServiceUtil;
import com.raldeno.jiutong.utils.Utility;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener,
		View.OnClickListener, BaiduMap.OnMapLoadedCallback{

	private BaiduMap mBaiduMap;
	private ServiceConnection connection;
	private List<Marker> markers;
	private CoordinateConverter mBaiduConverter;
	List<PhCarDetailData> phCarList, phCarDetailDataList;
	
	
	private List<CarTreeText> mSelectedCarsList;
	
	private List<CarTreeText> mCancelCarsList;
	
	/**
	 * 本帐号企业下的所有车辆
	 */
	private void getCompangAllVehicle(){
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		if (markers != null && markers.size() > 0) {
			markers.clear();
		}
		OkHttpClient client = new OkHttpClient();
		FormBody body = new FormBody.Builder()
		.add("userName", mSharePreference.getString("cur_name", ""))
		.add("md5pwd", Utility.Md5(mSharePreference.getString("pasd_beidou", ""))).build();
		final Request request = new Request.Builder().url(StatisticsServerUrls.ALL_VEHICLE).post(body).build();
		Callback callback = new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showShortToast(mContext, "暂无数据！");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responseData = response.body().string();
				if (phCarList != null) {
					phCarList.clear();
				}
				if (phCarDetailDataList != null) {
					phCarDetailDataList.clear();
				}
				if (responseData != null && !responseData.equals("") && !responseData.equals("[]")) {
					try {
						JSONArray jsonArray = JSON.parseArray(responseData);
						if (jsonArray != null && jsonArray.size() > 0) {
							for(int j = 0; j < jsonArray.size(); j++){
								if (jsonArray.getJSONObject(j) != null) {
									RootData root = JSON.parseObject(jsonArray.getString(j), RootData.class);
									if (root != null) {
										List<VehicleTeam> vehicleTeamList = root.getVehicleteams();
										if (vehicleTeamList != null && vehicleTeamList.size() > 0) {
											for (int i = 0; i < vehicleTeamList.size(); i++) {
												List<PhCarDetailData> phCarDatalist = vehicleTeamList.get(i).getVehicles();
												if (phCarDatalist != null && phCarDatalist.size() > 0) {
													for (int a = 0; a < phCarDatalist.size(); a++) {
														PhCarDetailData phCar = phCarDatalist.get(a);
														if (phCar != null && !(phCar.getLat() == 0 && phCar.getLng() == 0)) {
															
															LatLng socurceLatLng = new LatLng(phCar.getLat(), phCar.getLng());
															mBaiduConverter.coord(socurceLatLng);
															LatLng desLat = mBaiduConverter.convert();
															phCar.setLat(desLat.latitude);
															phCar.setLng(desLat.longitude);
															
															if (System.currentTimeMillis() - Utility.getTimeMillis(phCar.getLasttime()) > 3*5*60*1000) {
																if (phCar.getLasttime() != null
																		&& !phCar.getLasttime().equals("")) {
																	phCar.setCalcStopTime(Utility.dateDiff(phCar.getLasttime(),
																			Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min"));
																}else{
																	phCar.setCalcStopTime(0l);
																}
															} else {
																if (phCar.getSpeed() == 0.0) {
																	if (phCar.getAcc() == 1) {
																		if (phCar.getStartStopTime() != null
																				&& !phCar.getStartStopTime()
																						.equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getStartStopTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else if (phCar.getMisfireTime() != null
																				&& !phCar.getMisfireTime().equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else
																			phCar.setCalcStopTime(0l);
																	} else if (phCar.getAcc() == 0) {
																		if (phCar.getMisfireTime() != null
																				&& !phCar.getMisfireTime().equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else
																			phCar.setCalcStopTime(0l);
																	} else {
																		if (phCar.getStartStopTime() != null
																				&& !phCar.getStartStopTime().equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getStartStopTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else if (phCar.getMisfireTime() != null
																				&& !phCar.getMisfireTime().equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else
																			phCar.setCalcStopTime(0l);
																	}

																} else {
																	phCar.setCalcStopTime(0l);
																}
															}
														
					
															
															if (phCar != null) {
																if (mCancelCarsList.size() > 0) {
																	boolean cancelContain = false;
																	for (int j2 = 0; j2 < mCancelCarsList.size(); j2++) {
																		if (phCar.getName().equals(mCancelCarsList.get(j2).getText())) {
																			cancelContain = true;
																			break;
																		}
																	}
																	if (!cancelContain) {
																		phCarList.add(phCar);
																	}
																} else {
																	if (SharedPreferencesUtil.get(mContext, "isCancel").equals("t") && mSelectedCarsList.size() > 0){
																		boolean contain = false;
																		for (int j2 = 0; j2 < mSelectedCarsList.size(); j2++) {
																			if (phCar.getName().equals(mSelectedCarsList.get(j2).getText())) {
																				contain = true;
																				break;
																			}
																		}
																		if (contain) {
																			phCarList.add(phCar);
																		}
																	}else{
																		phCarList.add(phCar);
																	}	
																}
																
																phCarDetailDataList.add(phCar);
															}
														} 
													}
												}
											}
										}else {
											List<PhCarDetailData> phCarDatalist = root.getVehicles();
											if (phCarDatalist != null && phCarDatalist.size() > 0) {
												for (int a = 0; a < phCarDatalist.size(); a++) {
													PhCarDetailData phCar = phCarDatalist.get(a);
													if (phCar != null && !(phCar.getLat() == 0 && phCar.getLng() == 0)) {
														LatLng socurceLatLng = new LatLng(phCar.getLat(), phCar.getLng());
														mBaiduConverter.coord(socurceLatLng);
														LatLng desLat = mBaiduConverter.convert();
														phCar.setLat(desLat.latitude);
														phCar.setLng(desLat.longitude);
														
														if (System.currentTimeMillis() - Utility.getTimeMillis(phCar.getLasttime()) > 5*3*60*1000) {
															if (phCar.getLasttime() != null
																	&& !phCar.getLasttime().equals("")) {
																phCar.setCalcStopTime(Utility.dateDiff(phCar.getLasttime(),
																		Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min"));
															}else{
																phCar.setCalcStopTime(0l);
															}
														} else {
															if (phCar.getSpeed() == 0.0) {
																if (phCar.getAcc() == 1) {
																	if (phCar.getStartStopTime() != null
																			&& !phCar.getStartStopTime()
																					.equals("")) {
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getStartStopTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	} else if (phCar.getMisfireTime() != null
																			&& !phCar.getMisfireTime().equals("")) {
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	} else {
																		phCar.setCalcStopTime(0l);
																	}
																} else if (phCar.getAcc() == 0) {
																	if (phCar.getMisfireTime() != null
																			&& !phCar.getMisfireTime().equals(""))
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	else
																		phCar.setCalcStopTime(0l);
																} else {
																	if (phCar.getStartStopTime() != null
																			&& !phCar.getStartStopTime().equals(""))
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getStartStopTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	else if (phCar.getMisfireTime() != null
																			&& !phCar.getMisfireTime().equals(""))
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	else
																		phCar.setCalcStopTime(0l);
																}

															} else {
																phCar.setCalcStopTime(0l);
															}
														}
													
			
														
														if (phCar != null) {
															if (mCancelCarsList.size() > 0) {
																boolean cancelContain = false;
																for (int j2 = 0; j2 < mCancelCarsList.size(); j2++) {
																	if (phCar.getName().equals(mCancelCarsList.get(j2).getText())) {
																		cancelContain = true;
																		break;
																	}
																}
																if (!cancelContain) {
																	phCarList.add(phCar);
																}
															} else {
																if (SharedPreferencesUtil.get(mContext, "isCancel").equals("t") && mSelectedCarsList.size() > 0){
																	boolean contain = false;
																	for (int j2 = 0; j2 < mSelectedCarsList.size(); j2++) {
																		if (phCar.getName().equals(mSelectedCarsList.get(j2).getText())) {
																			contain = true;
																			break;
																		}
																	}
																	if (contain) {
																		phCarList.add(phCar);
																	}
																}else{
																	phCarList.add(phCar);
																}	
															}
															
															phCarDetailDataList.add(phCar);
														}
													} 
												}
											}
										}
									} else {
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												ToastUtil.showShortToast(mContext, "暂无数据！");
											}
										});
									}
								} else {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											ToastUtil.showShortToast(mContext, "暂无数据！");
										}
									});
								}
							}
							if (phCarList.size() > 0) {
								allVehicleMarkers(phCarList);
								if (!ServiceUtil.isServiceRunning(mContext,
										"com.raldeno.jiutong.service.LocationUpdateService")) {
									Intent bindIntent = new Intent(mContext,
											LocationUpdateService.class);
									bindService(bindIntent, connection,
											Context.BIND_AUTO_CREATE);
								}
							} else {
								if (ServiceUtil.isServiceRunning(mContext,
										"com.raldeno.jiutong.service.LocationUpdateService")) {
									unbindService(connection);
								}
								
								if (jsonArray != null && jsonArray.size() >= 2) {
									mSharePreference.put("isMultipleEnterprises", true);
									Intent intent = new Intent();
									intent.setClass(mContext, BaiduMainActivity.class);
									startActivity(intent);
									finish();
								}else {
									mSharePreference.put("isMultipleEnterprises", false);
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.showShortToast(mContext, "暂无数据！");
						}
					});
				}
			}
		};
		client.newCall(request).enqueue(callback);
	}
}
