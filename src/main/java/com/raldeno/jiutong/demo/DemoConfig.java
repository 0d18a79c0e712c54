/*
 * Holds a debug flag and the backend root URL as compile-time constants.
 */
package com.raldeno.jiutong.demo;

/**
 * 方案设置
 */
public class DemoConfig {
	public final static boolean DEBUG = true;

	// 后台服务根路径
	public final static String SYS_ROOT = "http://hywx.example/hy.mobile.rest.svc";
}
