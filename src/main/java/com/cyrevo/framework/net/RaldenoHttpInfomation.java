package com.cyrevo.framework.net;

/**
 * 接口信息管理类
 */
public interface RaldenoHttpInfomation {

	/**
	 * 获取接口路径
	 * 
	 * @return 接口路径
	 */
	String getUrlPath();

	/**
	 * 是否根路径
	 * 
	 * @return 是否根路径
	 */
	boolean isRootPath();

	/**
	 * 获取接口ID
	 * 
	 * @return 接口ID
	 */
	int getId();

	/**
	 * 获取接口描述
	 * 
	 * @return 接口描述
	 */
	String getDescription();

}
