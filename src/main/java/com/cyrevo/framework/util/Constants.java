/*
 * Holds shared request codes, permission codes, image cache paths and string keys as static
 * constants. The path fields call getPath() once while the class is initialised, so they reflect
 * the storage state at that moment and do not change later.
 */
package com.cyrevo.framework.util;

import java.io.File;

/**
 * 常量信息类
 */
public class Constants {

	/** 存储图片 **/
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1; // 拍照
	public static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 3; // 结果

	public static final int LOGIN_PARA = 9; // 登陆参数设置
	public static final int CROP_PHOTO = 7;

	public static final int SELECT_PIC_FINISHED_ALBUM = 16; // 编辑编辑Activity拉起相册返回置灰

	public static final int Select_img_finished = 17; // multiActivity选择照片

	/**
	 * Resolves to the same directory as THUMB_PATH, since both append "imagecache" to the same
	 * root.
	 */
	public static final String TEMPIMG_DIR_PATH = getPath() + File.separatorChar + "imagecache";

	public static final String TEMPIMG_PATH = getPath() + File.separatorChar + "imagecache/temp_img.jpg"; // 临时存放图片

	public static final String ZOOMIMG_PATH = getPath() + File.separatorChar + "imagecache/zoom_img.jpg"; // 缩放存放图片

	public static final String THUMB_PATH = getPath() + File.separatorChar + "imagecache";

	public static final String THUMB_BG_PATH = getPath() + File.separatorChar + "bg_person"; // 专门存放自定义设置背景图片

	/**
	 * In decimal these are 257 to 263, so they do not collide with the small photo request codes
	 * above.
	 */
	public static final int FLAG_PUBLIC_PROJECT = 0x0101; // 发布项目

	public static final int FLAG_EDIT_PROJECT = 0x0102; // 编辑项目

	public static final int GET_PROJECT_DATA = 0x0103; // 领物耗材选项目

	public static final int GET_CHUKU_DATA = 0x0104; // 选中项目出库

	public static final int GET_YUNSHU_DATA = 0x0105; // 选中项目运输

	public static final int GET_CANGKU_DATA = 0x0106; // 库存预览

	public static final int GET_HOMEPAGE_DATE = 0x0107; // 获取首页日历数据

	/**
	 * In decimal these are 517, 518, 519 and 522.
	 */
	public static final int CANGKU_RUKU = 0x0205; // 出入库

	public static final int CANGKU_CHUKU = 0x0206;

	public static final int CANGKU_DIAOBO = 0x0207;

	public static final int CALENDAR_SET_FINISH = 0x020A; // 调用系统日历完成跳转提醒相关

	/**
	 * Values 1 and 9 are also used by PHOTO_REQUEST_TAKEPHOTO and LOGIN_PARA.
	 */
	public static final int PERMISSION_LOCATION = 0; // 定位权限

	public static final int PERMISSION_CALL_PHONE = 1; // 电话权限

	public static final int PERMISSION_CAMERA = 3; // 相机权限

	public static final int PERMISSION_STORAGE = 4; // 相机存储授权

	public static final int PERMISSION_BACKGROUND_LOCATION = 9; // 后台定位

	public static String ADD_BEAN = "addBean";

	/**
	 * Picks the external storage root when its state is "mounted"; otherwise it falls back to the
	 * data directory plus "data".
	 */
	private static String getPath() {
		return "mounted".equals(android.os.Environment.getExternalStorageState())
				? android.os.Environment.getExternalStorageDirectory().getPath()
				: android.os.Environment.getDataDirectory().getPath() + File.separatorChar + "data";
	}

	/**
	 * Nested non-static class that only holds string key constants.
	 */
	public class JPushInfo {
		public static final String VIBRATE = "vibrate";
		public static final String SOUND = "sound";
		public static final String RECIVERMSG = "recivermsg";
	}

}
