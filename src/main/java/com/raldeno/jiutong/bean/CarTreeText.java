/*
 * Represents one node of a tree of cars and car groups, holding its id, display text, parent id,
 * depth level, expand state and group fields, plus an optional child list as a fastjson JSONArray.
 * Both constructors build group nodes with isCar false, and setIsCar(true) is the only way to mark
 * a car. Equality and hashing use the same eleven fields, leaving status, stopTime and
 * childJsonArray out.
 */
package com.raldeno.jiutong.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class CarTreeText implements Serializable{
	private String id;
	private String text;
	private String parentId;
	private boolean hasChild;
	private int level;
	private boolean expanded;
	private String deptNum;//车组编码
	private int deptType;
	private boolean isCar;//true 车子;false 车组
	private String status;
	private int zero;
	private int alone;

	/**
	 * Returns the stored JSONArray reference, null until set; it takes no part in equals, hashCode
	 * or toString.
	 */
	public JSONArray getChildJsonArray() {
		return childJsonArray;
	}

	public void setChildJsonArray(JSONArray childJsonArray) {
		this.childJsonArray = childJsonArray;
	}

	private JSONArray childJsonArray;
	public CarTreeText() {
		super();
	}
	/**
	 * Builds a group node from every tree field given; status, stopTime and childJsonArray are
	 * left null.
	 */
	public CarTreeText(String id, String text, String parentId,
			boolean hasChild, int level, boolean expanded, int deptType,
			String deptNum,int zero,int alone) {
		super();
		this.id = id;
		this.text = text;
		this.parentId = parentId;
		this.hasChild = hasChild;
		this.level = level;
		this.expanded = expanded;
		this.deptNum = deptNum;
		this.deptType = deptType;
		this.isCar=false;
		this.zero=zero;
		this.alone=alone;
	}
	/**
	 * Same as the constructor above but without an expanded argument, so expanded starts false.
	 */
	public CarTreeText(String id, String text, String parentId,boolean hasChild,
			int level, int deptType,String deptNum,int zero,int alone) {
		super();
		this.id = id;
		this.text = text;
		this.parentId = parentId;
		this.hasChild = hasChild;
		this.level=level;
		this.deptType=deptType;
		this.deptNum=deptNum;
		this.isCar=false;
		this.zero=zero;
		this.alone=alone;
	}

	public int getAlone() {
		return alone;
	}

	public void setAlone(int alone) {
		this.alone = alone;
	}

	public int getZero() {
		return zero;
	}

	public void setZero(int zero) {
		this.zero = zero;
	}

	public String getDeptNum() {
		return deptNum;
	}
	public void setDeptNum(String deptNum) {
		this.deptNum = deptNum;
	}
	public int getDeptType() {
		return deptType;
	}
	public void setDeptType(int deptType) {
		this.deptType = deptType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public boolean isHasChild() {
		return hasChild;
	}
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	public boolean isCar() {
		return isCar;
	}
	public void setIsCar(boolean isCar) {
		this.isCar = isCar;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Null until set and ignored by equals, hashCode and toString, like status.
	 */
	private String stopTime;
	public String getStopTime() {
		return stopTime;
	}
	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
	@Override
	public String toString() {
		// Prints ten fields; isCar, status, stopTime and childJsonArray are left out, so two nodes
		// that differ only in those print alike.
		return "CarTreeText{" +
				"id='" + id + '\'' +
				", text='" + text + '\'' +
				", parentId='" + parentId + '\'' +
				", hasChild=" + hasChild +
				", level=" + level +
				", expanded=" + expanded +
				", deptNum='" + deptNum + '\'' +
				", deptType=" + deptType +
				", zero=" + zero +
				", alone=" + alone +
				'}';
	}
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		CarTreeText that = (CarTreeText) o;

		// Primitive fields are compared before the strings. Because expanded is included, a node
		// and an expanded copy of it are not equal.
		if (isCar != that.isCar)
			return false;
		if (hasChild != that.hasChild)
			return false;
		if (level != that.level)
			return false;
		if (expanded != that.expanded)
			return false;
		if (deptType != that.deptType)
			return false;
		if (zero != that.zero)
			return false;
		if (alone != that.alone)
			return false;
		if (id != null ? !id.equals(that.id) : that.id != null)
			return false;
		if (text != null ? !text.equals(that.text) : that.text != null)
			return false;
		if (parentId != null ? !parentId.equals(that.parentId) : that.parentId != null)
			return false;
		return !(deptNum != null ? !deptNum.equals(that.deptNum) : that.deptNum != null);

	}

	@Override
	public int hashCode() {
		// Folds the same eleven fields as equals with the multiply-by-31 step, in int arithmetic
		// that wraps on overflow. For example, with every string null, booleans false, deptType,
		// zero and alone all 0, and level 2, the result is 2 after level, then 62, 1922, 59582,
		// 1847042 and finally 57258302. Since expanded is part of the hash, a node held in a
		// hash-based set or map must be taken out before it is toggled and put back after.
		int result = isCar ? 1 : 0;
		result = 31 * result + (id != null ? id.hashCode() : 0);
		result = 31 * result + (text != null ? text.hashCode() : 0);
		result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
		result = 31 * result + (hasChild ? 1 : 0);
		result = 31 * result + level;
		result = 31 * result + (expanded ? 1 : 0);
		result = 31 * result + (deptNum != null ? deptNum.hashCode() : 0);
		result = 31 * result + deptType;
		result = 31 * result + zero;
		result = 31 * result + alone;
		return result;
	}
}
