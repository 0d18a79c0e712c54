/*
 * Serializable wrapper for a server response, carrying a success flag, an error message and one or
 * more payloads. The payload can be an organisation tree, a single car record, a list of car
 * records or an untyped extra.
 */
package com.raldeno.jiutong.bean;

import com.cyrevo.framework.BaseObject;

import java.io.Serializable;
import java.util.List;

public class BaseBean extends BaseObject implements Serializable {

	private boolean invokeStatus;
	private String exception;
	private CarTreeData orgTree;
	private CarDetailData row;
	private List<CarDetailData> datas;
	/**
	 * Held as Object, so callers must cast it to whatever type they expect.
	 */
	private Object extInfo;

	/**
	 * The success flag of the call. When it is false, exception holds the message.
	 */
	public boolean isInvokeStatus() {
		return invokeStatus;
	}

	public void setInvokeStatus(boolean invokeStatus) {
		this.invokeStatus = invokeStatus;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public Object getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(Object extInfo) {
		this.extInfo = extInfo;
	}

	public CarTreeData getOrgTree() {
		return orgTree;
	}

	public void setOrgTree(CarTreeData orgTree) {
		this.orgTree = orgTree;
	}

	public CarDetailData getRow() {
		return row;
	}

	public void setRow(CarDetailData row) {
		this.row = row;
	}

	public List<CarDetailData> getDatas() {
		return datas;
	}

	public void setDatas(List<CarDetailData> datas) {
		this.datas = datas;
	}
}
