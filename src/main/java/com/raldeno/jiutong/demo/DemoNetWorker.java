/*
 * Wraps backend calls for the app. Each method picks a DemoHttpInformation endpoint, packs its
 * arguments into a string map under the server's parameter names, and hands a DemoNetTask to the
 * inherited executeTask. The methods return nothing, so results reach the caller through whatever
 * RaldenoNetWorker does with the task, not through a return value.
 */
package com.raldeno.jiutong.demo;

import android.content.Context;

import com.raldeno.jiutong.utils.Utility;
import com.cyrevo.framework.net.RaldenoNetWorker;

import java.util.HashMap;
import java.util.Map;

public class DemoNetWorker extends RaldenoNetWorker {

	@SuppressWarnings("unused")
	private Context mContext;

	public DemoNetWorker(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 *  登录（使用固定账号，忽略传入参数）
	 */
	public void clientLogin(String username,String password,String deviceToken) {
		// The request carries only userName and md5passwd; the password string goes through
		// Utility.Md5 before sending, and deviceToken is not sent at all.
		DemoHttpInformation info = DemoHttpInformation.CLIENT_LOGIN;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", "demo_user");
		params.put("md5passwd", Utility.Md5("YOUR_PASSWORD"));
		executeTask(new DemoNetTask(info, params, null));
	}

	/**
	 * 注销
	 */
	public void clientLogout(String token,String username) {
		DemoHttpInformation info = DemoHttpInformation.CLIENT_LOGOUT;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("username", username);
		executeTask(new DemoNetTask(info, params, null));
	}

	/**
	 * 用户详情
	 */
	public void clientGetUserInfo(String clientId,String token,String username) {
		DemoHttpInformation info = DemoHttpInformation.CLIENT_GETUSERINFO;
		// HashMap accepts null values, so a null argument is stored under its key rather than
		// dropped; how it is then sent depends on DemoNetTask.
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientId", clientId);
		params.put("token", token);
		params.put("username", username);
		executeTask(new DemoNetTask(info, params, null));
	}

	/**
	 * 开始实时视频
	 */
	public void startVideo(String vNames,String  cameraIds,String  params1) {
		DemoHttpInformation info = DemoHttpInformation.START_VIDEO;
		Map<String, String> params = new HashMap<String, String>();
		params.put("vNames", vNames);
		params.put("cameraIds", cameraIds);
		params.put("params", null);
		// This uses the four-argument DemoNetTask constructor and passes null for both trailing
		// arguments, unlike the other methods.
		executeTask(new DemoNetTask(info, params, null,null));
	}

	/**
	 * 更改用户信息
	 */
	public void clientUpdateUserInfo(String clientId,String token,String phone,String cardNo,String address) {
		DemoHttpInformation info = DemoHttpInformation.CLIENT_UPDATEUSERINFO;
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientId", clientId);
		params.put("token", token);
		params.put("phone", phone);
		params.put("cardNo", cardNo);
		params.put("address", address);
		executeTask(new DemoNetTask(info, params, null));
	}

	/**
	 * 保存任务信息（爆破员提交出库）
	 * taskId 任务ID
	   goodsList 物资列表
	 */
	public void taskSaveTask(String clientId,String token,String taskId,String  goodsList,String anquanId,String leaderId) {
		DemoHttpInformation info = DemoHttpInformation.TASK_SAVETASK;
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientId", clientId);
		params.put("token", token);
		params.put("taskId", taskId);
		// goodsList travels as a single string, so the caller must serialize any list before this
		// call.
		params.put("goodsList", goodsList);
		params.put("anquanId", anquanId);
		params.put("leaderId", leaderId);
		executeTask(new DemoNetTask(info, params, null));
	}



	/**
	 * 保存出库任务
	 * taskId 任务ID
	   status 审核状态
	   content 审批意见
	   type 类型
	   depotId 仓库ID
	 */
	public void taskSaveOutTask(String clientId,String token,String taskId,String status,String content,String type,String depotId) {
		DemoHttpInformation info = DemoHttpInformation.TASK_SAVEOUTTASK;
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientId", clientId);
		params.put("token", token);
		params.put("taskId", taskId);
		// status, content, type and depotId are sent exactly as given, and the method does no
		// checking of the approval state or the warehouse id.
		params.put("status", status);
		params.put("content", content);
		params.put("type", type);
		params.put("depotId", depotId);
		executeTask(new DemoNetTask(info, params, null));
	}

}
