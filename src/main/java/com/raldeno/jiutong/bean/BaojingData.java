/*
 * Plain holder for one alarm record: plate number, company number, GPS time, speed and type, all
 * kept as unparsed strings. It also carries a selection flag for list UIs.
 */
package com.raldeno.jiutong.bean;

public class BaojingData {
	private String carNum;

	private String companyNum;
	private String gpsTime;
	private String speed;
	private String type;
	/**
	 * Starts as false. Its setter is named setIsChecked, while the getter is isChecked.
	 */
	private boolean isChecked;

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCompanyNum() {
		return companyNum;
	}

	public void setCompanyNum(String companyNum) {
		this.companyNum = companyNum;
	}

	public String getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
