/*
 * Places one marker per car entry on an AMap map and moves the camera so that all of them are in
 * view. The constructor turns each CarDetailData's latitude and longitude into a PoiItem, so
 * poiItems, list and bitmapDescriptor all share the same index. addToMap creates the markers in
 * that order and tags each one with its index, and getPoiIndex maps a tapped marker back to that
 * index. zoomToSpan either centers on a single point or fits the bounds of every point, inset by
 * padding.
 */
package com.raldeno.jiutong.bean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class MyPoiOverlay {
	private AMap aMap;
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();// poi数据
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private List<CarDetailData> list=new ArrayList<CarDetailData>();
	private int padding;

	/**
	 * Read by position in getMarker, so it needs at least as many entries as list; a shorter list
	 * throws inside addToMap's try, and markers already added stay on the map.
	 */
	List<BitmapDescriptor> bitmapDescriptor;

	public MyPoiOverlay(AMap amap, List<CarDetailData> list,List<BitmapDescriptor> bitmapDescriptor,int padding) {
		this.aMap = amap;
		this.list=list;
		this.bitmapDescriptor=bitmapDescriptor;
		this.padding=padding;
		for(int i=0;i<list.size();i++){
			LatLonPoint latLotPoint=new LatLonPoint(list.get(i).getLat(), list.get(i).getLng());
					PoiItem mPoiItem=new PoiItem(null, latLotPoint, null, null);
					poiItems.add(mPoiItem);
		}
	}
	/**
	 * 添加Marker到地图中。
	 * 
	 */
	public void addToMap() {
		try {
			for (int i = 0; i < poiItems.size(); i++) {
				Marker marker = aMap.addMarker(getMarker(i));
				// Stores the list index on the marker, so a click handler can read the position
				// straight from the marker as well as through getPoiIndex.
				marker.setObject(i);
				markers.add(marker);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除当前Marker点
	 */
	public void removeFromMap() {
		// Takes each marker off the map but keeps it in markers, so getPoiIndex still resolves
		// earlier markers.
		for (Marker marker : markers) {
			marker.remove();
		}
	}
	/**
	 * 移动镜头到当前的视角。
	 */
	public void zoomToSpan() {
		try {
			if (poiItems != null && poiItems.size() > 0) {
				if (aMap == null)
					return;
				// One point gives bounds of zero size, so this case centers on it at a fixed zoom
				// of 13 instead of fitting bounds.
				if (poiItems.size() == 1) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(poiItems.get(0).getLatLonPoint()
									.getLatitude(), poiItems.get(0).getLatLonPoint()
									.getLongitude()),13));
				} else {
					LatLngBounds bounds = getAllMarkers();
					aMap.moveCamera(CameraUpdateFactory
							.newLatLngBounds(bounds, padding));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads from list rather than poiItems, but both hold the same coordinates in the same order,
	 * so the bounds cover every marker.
	 */
	private LatLngBounds getAllMarkers() {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (int i = 0; i < list.size(); i++) {
			builder.include(new LatLng(list.get(i).getLat(),
					list.get(i).getLng()));
		}
		return builder.build();
	}

	private MarkerOptions getMarker(int i) {
		MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
				.title("" + i).icon(bitmapDescriptor.get(i));
		markerOptions.position(new LatLng(list.get(i).getLat(), list.get(i).getLng()));
		// The period is set to the index too, so each marker's index is stored in three places:
		// title, period and object.
		markerOptions.period(i);
		return markerOptions;
	}
	
	protected BitmapDescriptor getBitmapDescriptor(int arg0) {
		return null;
	}

	/**
	 * 从marker中得到poi在list的位置。
	 * 
	 * @param marker
	 *            一个标注的对象。
	 * @return 返回该marker对应的poi在list的位置。
	 */
	public int getPoiIndex(Marker marker) {
		// Linear search by equality over the markers added by addToMap; returns -1 for a marker
		// this overlay did not create or after no addToMap call.
		for (int i = 0; i < markers.size(); i++) {
			if (markers.get(i).equals(marker)) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 返回第index的poi的信息。
	 * @param index 第几个poi。
	 * @return poi的信息。poi对象详见搜索服务模块的基础类(Poi)。
	 */
	public PoiItem getPoiItem(int index) {
		if (index < 0 || index >= poiItems.size()) {
			return null;
		}
		return poiItems.get(index);
	}

	protected String getTitle(int index) {
		return poiItems.get(index).getTitle();
	}

	protected String getSnippet(int index) {
		return poiItems.get(index).getSnippet();
	}
}
